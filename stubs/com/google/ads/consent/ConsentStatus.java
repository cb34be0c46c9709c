// Stand-in for the consent status of Google's consent SDK, which no registry here serves. The order is
// part of the contract: RebarConsentFormListener sends the ordinal.
package com.google.ads.consent;

public enum ConsentStatus
{
	UNKNOWN,
	NON_PERSONALIZED,
	PERSONALIZED
}
