// Stand-in: kinds of content the integration server's value resolvers work on.
package com.lanbelor.susi.core.resolver;

public interface SusiValuesResolver {
	enum ValuesResolverType { XML }
}
