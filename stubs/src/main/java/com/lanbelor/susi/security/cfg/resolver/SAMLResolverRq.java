// Stand-in: options of the integration server's SAML attribute resolver (null issuer/audience: no check).
package com.lanbelor.susi.security.cfg.resolver;

public class SAMLResolverRq {
	final boolean allowInputAssertionReceivedFromSTS;
	final boolean allowUnvalidatedAssertions;
	final String requiredIssuer;
	final String requiredAudience;

	public SAMLResolverRq(boolean allowInputAssertionReceivedFromSTS, boolean allowUnvalidatedAssertions, String requiredIssuer, String requiredAudience) {
		this.allowInputAssertionReceivedFromSTS = allowInputAssertionReceivedFromSTS;
		this.allowUnvalidatedAssertions = allowUnvalidatedAssertions;
		this.requiredIssuer = requiredIssuer;
		this.requiredAudience = requiredAudience;
	}
}
