/*
 * Binds a successful-report element, with all of its content taken from CheckResult.
 */
package com.lanbelor.hl7.v3.schematron.svrl;

public class SuccessfulReport extends CheckResult {
}
