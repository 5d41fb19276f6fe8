// Stand-in: HL7 v3 library – small helpers for log lines.
package com.lanbelor.hl7v3.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CommandUtils {
  public static String currentTime() {
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
  }
}
