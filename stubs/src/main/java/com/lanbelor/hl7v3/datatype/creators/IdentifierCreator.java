// Stand-in: HL7 v3 library – creates instance identifiers (II and its subtypes).
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;

public class IdentifierCreator {
  public static II createIdentifier(String root, String extension) {
    return createIdentifier(root, extension, null, II.class);
  }

  public static <T extends II> T createIdentifier(String root, String extension, String assigningAuthorityName, Class<T> type) {
    T id = newInstance(type);
    id.setRoot(root);
    id.setExtension(extension);
    id.setAssigningAuthorityName(assigningAuthorityName);
    return id;
  }

  static <T> T newInstance(Class<T> type) {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + type.getName(), e);
    }
  }
}
