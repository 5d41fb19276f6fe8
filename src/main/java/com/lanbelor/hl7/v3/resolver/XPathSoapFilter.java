/*
 * Decides whether a SOAP transaction passes a filter by evaluating a configured XPath expression
 * as a boolean against either the request or the response document. afterInitCS builds the XPath
 * resolver once, adding namespace prefixes and variables read from the "namespaces" and
 * "variables" child items. filter then reuses that resolver for each transaction, so afterInitCS
 * must run before filter. Any failure during evaluation is wrapped in a CodeSystemException.
 */
package com.lanbelor.hl7.v3.resolver;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.filter.ValueValidator;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xml.xpath.XMLNamespaceResolver;
import com.lanbelor.xml.xpath.XPathResolver;

import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Node;

public class XPathSoapFilter extends ValueValidator implements SusiInstanceFilter
{
	private static final long serialVersionUID = 7089794736272140888L;
	
	private String xpath;
	private XPathResolver xPathResolver;
	private boolean filterResponse = false;
	private ConcurrentHashMap<String, String> variables = null;
	
	@Override
	public void afterInitCS() throws com.lanbelor.codesystem.exception.CodeSystemException
	{
		super.afterInitCS();
		
		// The namespace resolver is kept in a local so that prefixes from the "namespaces" item
		// can still be added after it has been handed to the XPathResolver constructor.
		XMLNamespaceResolver namespaceResolver = new XMLNamespaceResolver();
		this.xPathResolver = new XPathResolver(namespaceResolver);
		this.xPathResolver.setUseSaxon(true);

		this.xpath = getAttrValNotNull("xpath");

		// check if we have namespaces defined
		CodeItem cob = getCI("namespaces");
		if(cob != null)
			cob.getChilds().forEach(x -> namespaceResolver.put(x.getKey(), x.getValue()));

		// Defaults to false, so without this attribute the expression is evaluated against the
		// request message.
		this.filterResponse = getAttrValBool("filterResponse", false);

        CodeItem variablesResource = getCI("variables");

        if(variablesResource != null)
        {
            // variables stays null when no "variables" item is configured, and that null is still
            // passed to setVariables below.
            this.variables = new ConcurrentHashMap();
            variablesResource.getChilds().forEach(x -> this.variables.put(x.getKey(), x.getValue()));
        }

        xPathResolver.setVariables(this.variables);
	}

	@Override
	public boolean filter(SusiTransactionData data, SusiFilterObject obj, STL l) throws CodeSystemException
	{
		// Any other transaction data type raises ClassCastException here, outside the try block,
		// so it is not wrapped in a CodeSystemException.
		SusiSoapTransactionData soapData = (SusiSoapTransactionData) data;
		boolean ret = false;
		
		try
		{
			l.info("Filtering based on XPathSoapFilter with xpath: " + this.xpath);
			
			// evaluate against the response or the request document
			Node node = (this.filterResponse ? soapData.soapRspMessage() : soapData.soapRqMessage()).getSOAPBody().getOwnerDocument().getDocumentElement();

			// Evaluation starts at the document element of the body's owner document, so absolute
			// paths are written from the envelope root rather than from the body content.
			ret = this.xPathResolver.resolveSingleValue(node, this.xpath, Boolean.class);

			l.info("Filtering based on XPathSoapFilter with xpath result was: " + ret);
			
			return (ret);
		}
		catch(Exception e)
		{
			throw new CodeSystemException("Could not evaluate the xpath expression against the input document", e);
		}
	}
}
