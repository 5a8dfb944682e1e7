/* Replacement for AwesomeValidation's styles (see AwesomeValidation); BASIC sets the field's error. */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
