/*
 * Contract for one validation rule on a source object: enabled and required flags, messages, and
 * validate().
 */
package be.syderel.common.validation;

public interface Validator {
    void setFaultMessage(String message);
    void setRequired(boolean required);
    void setEnabled(boolean enabled);

    boolean isEnabled();
    boolean isRequired();

    Object getSource();

    ValidationResult validate();
    void setRequiredMessage(String message);
}
