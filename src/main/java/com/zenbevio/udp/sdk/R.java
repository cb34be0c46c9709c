package com.zenbevio.udp.sdk;

public final class R {
	public static final class style {
		public static final int AppTheme = 0x7f0e0007;

		public static final int AppBaseTheme = 0x7f0e0006;
	}

	public static final class string {
		public static final int login = 0x7f0d00ac;

		public static final int email = 0x7f0d0052;

		public static final int password = 0x7f0d00b0;
		public static final int app_name = 0x7f0d001f;
		public static final int ok = 0x7f0d00af;
		public static final int cancel = 0x7f0d0022;

	}

	public static final class layout {
		public static final int udp_login_activity = 0x7f0a0059;

	}

	public static final class id {
		public static final int message = 0x7f080099;
		public static final int emailText = 0x7f080055;
		public static final int passwordText = 0x7f0800ae;
		public static final int loginButton = 0x7f080096;
	}

	public static final class drawable {
		public static final int unity_white_logo = 0x7f0700ca;

		public static final int ic_launcher = 0x7f0700b0;
	}
}
