// Stand-in for the host's factory of login consumers.
package com.mathworks.widgets.login;

public interface ValidationConsumerFactory {

    ValidationConsumer createValidationConsumer();
}
