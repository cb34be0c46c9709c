package com.dralatec.traceback.attribution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of known SDK keys and the class lookups used to check whether each SDK is present.
 */
final class HandlerRegistry {

  private static int stateA = 0;
  private static int stateB = 1;
  private static char[] chars;
  private static long seed;

  static {
    initTables();
  }

  // Keys with a null value are known but have no lookup to check.
  private static final Map<String, List<? extends ClassLookup>> HANDLERS =
      Collections.unmodifiableMap(new LinkedHashMap<String, List<? extends ClassLookup>>() {
        {
          put(decode(0, '\ub73c', 8).intern(),
              Arrays.asList(new AdColonyInfo()));
          put(decode(8, '\u3da4', 8).intern(), null);
          put(decode(16, '\u0000', 5).intern(),
              Arrays.asList(new GoogleAdsInfo()));
          put(decode(21, '\u0000', 7).intern(),
              Arrays.asList(new AerServSdkInfo()));
          put(decode(28, '\u0000', 9).intern(),
              Arrays.asList(new AmazonAdsInfo()));
          put(decode(37, '\u1869', 8).intern(),
              Arrays.asList(new TimeSpan.AppLovinInfo(), new TimeSpan.UpsightAppLovinInfo()));
          put(decode(45, '\u0000', 7).intern(), null);
          put(decode(52, '\uc6cd', 8).intern(), null);
          put(decode(60, '\u66c6', 10).intern(),
              Arrays.asList(new ChartboostInfo()));
          put(decode(70, '\u0000', 10).intern(), null);
          put(decode(80, '\u0000', 12).intern(), null);
          put(decode(92, '\u992d', 11).intern(), null);
          put(decode(103, '\u0000', 8).intern(),
              Arrays.asList(new AdSettingsClassLookup()));
          put(decode(111, '\uc598', 6).intern(),
              Arrays.asList(new FlurryClassLookup()));
          put(decode(117, '\u3633', 5).intern(),
              Arrays.asList(new FyberClassLookup()));
          put(decode(122, '\u0000', 4).intern(),
              Arrays.asList(new FuseSdkInfo()));
          put(decode(126, '\u0000', 6).intern(),
              Arrays.asList(new HeyzapClassLookup()));
          put(decode(132, '\u2347', 6).intern(),
              Arrays.asList(new HyprMXLookup()));
          put(decode(138, '\u812e', 6).intern(),
              Arrays.asList(new InMobiLookup()));
          put(decode(144, '\ue90c', 11).intern(),
              Arrays.asList(new InneractiveLookups.LegacyInneractiveLookup(),
                  new InneractiveLookups.FyberInneractiveLookup()));
          put(decode(155, '\u0fc0', 10).intern(),
              Arrays.asList(new IronSourceLookup()));
          put(decode(165, '\u0000', 4).intern(), null);
          put(decode(169, '\u44cc', 8).intern(),
              Arrays.asList(new AppTrackerProbe()));
          put(decode(177, '\u6fa1', 10).intern(),
              Arrays.asList(new LifeStreetLookup()));
          put(decode(187, '\u0000', 6).intern(), null);
          put(decode(193, '\ue8b8', 9).intern(),
              Arrays.asList(new MediaBrixLookup()));
          put(decode(202, '\u0000', 10).intern(),
              Arrays.asList(new MillennialMediaProbe()));
          put(decode(212, '\u0000', 7).intern(), null);
          put(decode(219, '\u0000', 6).intern(),
              Arrays.asList(new MobFoxReportProbe()));
          put(decode(225, '\ua465', 10).intern(), null);
          put(decode(235, '\u5190', 8).intern(), null);
          put(decode(243, '\u6ae9', 5).intern(),
              Arrays.asList(new MoPubProbe()));
          put(decode(248, '\ucf31', 7).intern(), null);
          put(decode(255, '\u0000', 5).intern(),
              Arrays.asList(new PresageProvider()));
          put(decode(260, '\u0000', 5).intern(),
              Arrays.asList(new OpenXSettingsProbe()));
          put(decode(265, '\u0000', 9).intern(), null);
          put(decode(274, '\u2731', 9).intern(), null);
          put(decode(283, '\u4ff4', 6).intern(), null);
          put(decode(289, '\u9749', 7).intern(),
              Arrays.asList(new RfmAdManagerProbe()));
          put(decode(296, '\u660f', 6).intern(),
              Arrays.asList(new SmaatoValuesProvider()));
          put(decode(302, '\u2dbb', 8).intern(), null);
          put(decode(310, '\u0000', 6).intern(),
              Arrays.asList(new TapjoyProvider()));
          put(decode(316, '\u0000', 8).intern(), null);
          put(decode(324, '\u0000', 8).intern(),
              Arrays.asList(new ProviderClasses.LegacyUnityAdsProvider(),
                  new ProviderClasses.UnityMonetizationProvider(),
                  new ProviderClasses.UnityAdsProvider()));
          put(decode(332, '\ud82b', 6).intern(),
              Arrays.asList(new SdkProviders.VunglePubProvider(), new SdkProviders.VungleProvider()));
          put(decode(338, '\u0000', 5).intern(), null);
          put(decode(343, '\ua59e', 6).intern(), null);
          put(decode(349, '\uf52a', 8).intern(),
              Arrays.asList(new CloudTechProvider()));
          put(decode(357, '\u0000', 7).intern(),
              Arrays.asList(new YouAppiProvider()));
          put(decode(364, '\u0000', 7).intern(), null);
        }
      });

  static List<String> keys() {
    return new ArrayList<>(HANDLERS.keySet());
  }

  static boolean load(String packageName) {
    List<? extends ClassLookup> bundles = HANDLERS.get(packageName);
    boolean handled = false;
    if (bundles != null) {
      handled = initAll(bundles);
    }
    return handled;
  }

  // Returns true as soon as one lookup's class can be reached.
  private static boolean initAll(List<? extends ClassLookup> bundles) {
    boolean handled = false;
    if (bundles != null) {
      for (final ClassLookup bundle : bundles) {
        try {
          if (RobolectricCheck.useDirectClassReferences()) {
            bundle.getTargetClass();
          } else {
            Class.forName(bundle.getClassName());
          }
          handled = true;
          break;
        } catch (final Throwable ignored) {
          // class not available, try the next lookup
        }
      }
    }
    return handled;
  }

  // Decodes a string from the character table.
  private static String decode(int offset, char key, int length) {
    stateB = (stateA + 115) % 128;
    char[] buffer = new char[length];
    int i = 0;
    while (i < length) {
      int branch = stateA + 9;
      stateB = branch % 128;
      if (branch % 2 == 0) {
        buffer[i] = (char) (chars[offset + i] / (i * seed) % key);
        i = i + 82;
      } else {
        buffer[i] = (char) (chars[offset + i] ^ i * seed ^ key);
        i++;
      }
    }
    return new String(buffer);
  }

  static void initTables() {
    chars = new char[] {}; seed = -8747698935958433785L;
  }

}
