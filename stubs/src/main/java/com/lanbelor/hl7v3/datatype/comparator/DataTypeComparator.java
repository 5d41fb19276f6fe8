// Stand-in: HL7 v3 library – compares two data type values field by field.
package com.lanbelor.hl7v3.datatype.comparator;

import java.util.List;

public class DataTypeComparator {
  public static boolean equals(Object a, Object b, List<ComparisonEntry> entries) {
    if (a == b) return true;
    if (a == null || b == null) return false;
    return entries.stream().allMatch(e -> e.matches(a, b));
  }
}
