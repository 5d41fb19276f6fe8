// Stand-in: parameters of a SOAP message to create, of the maker's SOAP library; null = not set.
package com.lanbelor.soap.parameter;

import com.lanbelor.soap.io.SoapEndpoint;

import java.util.List;
import org.w3c.dom.Element;

public class SoapParameter {
	private final SoapEndpoint endpoint;
	private final String soapAction, messageId, replyTo, relatesTo;
	private final List<Element> extraHeaders;

	public SoapParameter(SoapEndpoint endpoint, String soapAction, String messageId, String replyTo, String relatesTo, List<Element> extraHeaders) {
		this.endpoint = endpoint;
		this.soapAction = soapAction;
		this.messageId = messageId;
		this.replyTo = replyTo;
		this.relatesTo = relatesTo;
		this.extraHeaders = extraHeaders;
	}

	public SoapEndpoint getEndpoint() { return endpoint; }

	public String getSoapAction() { return soapAction; }

	public String getMessageId() { return messageId; }

	public String getReplyTo() { return replyTo; }

	public String getRelatesTo() { return relatesTo; }

	public List<Element> getExtraHeaders() { return extraHeaders; }
}
