/*
 * Extracts values from the request message of a SOAP transaction with a configured XPath
 * expression and passes them through mapValue before returning them. afterInitCS builds one
 * XPathResolver per instance, with namespace prefixes and variables taken from the "namespaces"
 * and "variables" child items. resolveValue and resolveValueList then reuse that resolver, so
 * initialisation has to come first. Evaluation failures become an SException carrying
 * UNABLE_TO_EXTRACT_XPATH_VALUE and the configuration hierarchy. type reports the resolver as
 * XML-based.
 */
package com.lanbelor.hl7.v3.resolver;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resolver.SusiValuesResolver;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.xml.xpath.XMLNamespaceResolver;
import com.lanbelor.xml.xpath.XPathResolver;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class XPathValueResolver extends ValueResolverBase<Object>
{
	/**
	 * Error descriptor shared by both resolve methods; its flags mark it as a client fault that
	 * may be returned externally as a protocol-specific error.
	 */
	public static final SExceptionInfo UNABLE_TO_EXTRACT_XPATH_VALUE = new SExceptionInfo(STLLevel.ERROR, "Unable to extract value using XPATH", ExceptionPrefix.SOAP,
	"UNABLE_TO_EXTRACT_XPATH_VALUE", SExceptionInfo.ClientServerFault.CLIENT, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES);

	private static final long serialVersionUID = 1L;
	
	private String xpath;
	private XPathResolver xPathResolver;
	private ConcurrentHashMap<String, String> variables = null;
	
	@Override
	public void afterInitCS() throws com.lanbelor.codesystem.exception.CodeSystemException
	{
		super.afterInitCS();
		
		// Kept in a local so that prefixes from the "namespaces" item can be added after the
		// resolver has been constructed with it.
		XMLNamespaceResolver namespaceResolver = new XMLNamespaceResolver();
		this.xPathResolver = new XPathResolver(namespaceResolver);
		this.xPathResolver.setUseSaxon(true);

		this.xpath = getAttrValNotNull("xpath");

		// check if we have namespaces defined
		CodeItem cob = getCI("namespaces");
		if(cob != null)
			cob.getChilds().forEach(x -> namespaceResolver.put(x.getKey(), x.getValue()));

        CodeItem variablesResource = getCI("variables");

        if(variablesResource != null)
        {
            // Left null when no "variables" item exists, and that null is still handed to
            // setVariables below.
            this.variables = new ConcurrentHashMap();
            variablesResource.getChilds().forEach(x -> this.variables.put(x.getKey(), x.getValue()));
        }

        xPathResolver.setVariables(this.variables);
	}

	@Override
	public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException
	{
		// Unlike XPathSoapFilter, this always reads the request message, evaluating from its
		// envelope root element.
		SusiSoapTransactionData soapData = (SusiSoapTransactionData) data;
		String value = null;

		try
		{
			// extract value
			value = this.xPathResolver.resolveSingleValue(soapData.soapRqMessage().getSOAPBody().getOwnerDocument().getDocumentElement(), this.xpath);
		}
		catch(Exception e)
		{
			// we got a problem
			throw new SException(UNABLE_TO_EXTRACT_XPATH_VALUE, e.getMessage(), buildCfgHierarchyInfo(), e);
		}  

		// mapValue runs outside the try, so a mapping error is not reported as
		// UNABLE_TO_EXTRACT_XPATH_VALUE.
		return (mapValue(value, stl));
	}

	public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException
	{
		SusiSoapTransactionData soapData = (SusiSoapTransactionData) data;
		List<String> values = null;

		// Uses the same document root as resolveValue, but the multi-value resolveValues call,
		// whose list goes through the List overload of mapValue.
		try
		{
			// extract values
			values = this.xPathResolver.resolveValues(soapData.soapRqMessage().getSOAPBody().getOwnerDocument().getDocumentElement(), this.xpath);
		}
		catch(Exception e)
		{
			// we got a problem
			throw new SException(UNABLE_TO_EXTRACT_XPATH_VALUE, e.getMessage(), buildCfgHierarchyInfo(), e);
		}

			return (mapValue(values, stl));
	}
	
	/**
	 * Marks this resolver as XML-based for callers that select resolvers by type.
	 */
	public SusiValuesResolver.ValuesResolverType type()
	{
		return (SusiValuesResolver.ValuesResolverType.XML);
	}
}
