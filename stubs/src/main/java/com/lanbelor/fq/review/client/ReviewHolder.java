// Stand-in: clearing (review) entry of the maker's review-service client.
package com.lanbelor.fq.review.client;

import java.util.Date;
import java.util.List;

public class ReviewHolder {
	Date eventDate;
	String useCaseID, stlContextID, stlMessageID, organization, oldDonorPIDSegment, newPIDSegment, oldPIDSegment;
	byte state, selectedAction = -1;
	List<?> codes;

	public void setEventDate(Date v) { eventDate = v; }

	public void setUseCaseID(String v) { useCaseID = v; }

	public void setStlContextID(String v) { stlContextID = v; }

	public void setStlMessageID(String v) { stlMessageID = v; }

	public void setOrganization(String v) { organization = v; }

	public void setOldDonorPIDSegment(String v) { oldDonorPIDSegment = v; }

	public void setNewPIDSegment(String v) { newPIDSegment = v; }

	public void setOldPIDSegment(String v) { oldPIDSegment = v; }

	public void setState(byte v) { state = v; }

	public void setSelectedAction(byte v) { selectedAction = v; }

	public void setCodes(List<?> v) { codes = v; }
}
