// Stand-in for the host add-on framework's registration point: told when an add-on folder is enabled or disabled.
package com.mathworks.registration_point_api;

import java.nio.file.Path;

public interface RegistrationPoint {
    void enable(Path folder);

    void disable(Path folder);
}
