// Stand-in: HL7 v3 library – extractor of record added messages (sender/receiver and patient readers inherited).
package com.lanbelor.hl7v3.extractor;

public class RecordAddedExtractor extends PatientExtractor {}
