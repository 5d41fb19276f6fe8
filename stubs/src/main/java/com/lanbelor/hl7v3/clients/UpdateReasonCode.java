// Stand-in of the maker's HL7 v3 library: reason of a record revised sent by PixV3Consumer.recordRevised.
package com.lanbelor.hl7v3.clients;

public enum UpdateReasonCode {
	UPDATE
}
