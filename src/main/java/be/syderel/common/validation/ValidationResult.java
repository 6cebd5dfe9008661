package be.syderel.common.validation;

/**
 * What a Validator found; Validator.validate() returns it.
 */
public class ValidationResult {
}
