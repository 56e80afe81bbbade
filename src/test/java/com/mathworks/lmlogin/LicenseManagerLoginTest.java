/*
 * Drives the license-manager login without a real sign-in. login() swaps the private workflow and
 * entitlement retriever by reflection, so the workflow completes at once with a fixed token, and
 * the entitlements come from a stub client. Dialogs that the login opens are answered by a
 * background thread that answer() starts before the login call; it finds the dialog by button text
 * and clicks that button. The statuses checked are 0 for a chosen entitlement, 1 for a service
 * error, 2 for activation and -1 for cancel, with empty token and id on failure.
 */
package com.mathworks.lmlogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mathworks.webservices.mls.LicenseServiceClient;
import com.mathworks.webservices.mls.model.Entitlement;
import com.mathworks.widgets.login.CompletionStatus;
import com.mathworks.widgets.login.LoginResponse;
import com.mathworks.widgets.login.ValidationWorkFlow;
import com.mathworks.widgets.login.WorkFlowReturn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check: the sign-in here always refuses, so these tests complete the workflow
 * themselves with a test token and answer the licence service with entitlements of their own.
 */
class LicenseManagerLoginTest {

    private static final String TOKEN = "test-token";

    @Test
    void theRefusingServiceBecomesDescribeEntitlementsException() {
        // Without a client of its own, the retriever reaches a service that fails here; the
        // failure arrives wrapped, with the describe-entitlements error code and an IOException
        // cause.
        DescribeEntitlementsException e = assertThrows(DescribeEntitlementsException.class,
                () -> new INUEntitlementRetriever().getEntitlements(TOKEN));
        assertEquals(ErrorCodes.DESCRIBE_ENTITLEMENTS_FAILED.getErrorCode(), e.getErrorCode());
        assertInstanceOf(IOException.class, e.getCause());
    }

    @Test
    void oneEntitlementIsUsedWithoutAsking() throws Exception {
        LicenseManagerResponseObject r = login(client(entitlement("one", "111", "E1")));
        assertResponse(0, TOKEN, "E1", r);
    }

    @Test
    void severalEntitlementsAskTheUserToChoose() throws Exception {
        LicenseServiceClient three = client(entitlement("one", "111", "E1"), entitlement("two", "222", "E2"),
                entitlement("three", "333", "E3"));

        // Selecting row 1 before pressing OK picks the second of the three entitlements, so the
        // expected id is E2.
        answer("OK", dialog -> find(dialog, JTable.class).setRowSelectionInterval(1, 1));
        assertResponse(0, TOKEN, "E2", login(three));

        // Each answer thread starts before its login call, so it is already polling when the login
        // opens its dialog.
        answer("Cancel", dialog -> { });
        assertResponse(-1, "", "", login(three));
    }

    @Test
    void noEntitlementOffersActivation() throws Exception {
        answer("Activate", dialog -> { });
        // With no entitlement, Activate keeps the token but gives status 2 and no entitlement id.
        assertResponse(2, TOKEN, "", login(client()));

        answer("Cancel", dialog -> { });
        assertResponse(-1, "", "", login(client()));
    }

    @Test
    void aServiceErrorIsShownAndFails() throws Exception {
        answer("OK", dialog -> { });
        // The client that is not stubbed fails to describe entitlements; the error dialog is
        // dismissed with OK, and the response has status 1 and empty strings.
        assertResponse(1, "", "", login(new LicenseServiceClient()));
    }

    /** Runs the login with a workflow that signs in with the test token and the given licence service. */
    private static LicenseManagerResponseObject login(LicenseServiceClient service) throws Exception {
        LicenseManagerLogin login = new LicenseManagerLogin();
        // The replacement workflow reports to the login's own strategy rather than to a new one,
        // so startWorkflow sees the completion.
        BlockingValidationStrategy strategy = (BlockingValidationStrategy) field("validationStrategy").get(login);
        field("validationWorkFlow").set(login, new ValidationWorkFlow(strategy) {
            @Override
            public void startWorkFlow() {
                // Completes synchronously with SUCCEEDED and the test token, skipping any sign-in
                // window.
                strategy.workFlowComplete(new WorkFlowReturn(CompletionStatus.SUCCEEDED, new LoginResponse(TOKEN)));
            }
        });
        field("entitlementRetriever").set(login, new INUEntitlementRetriever(service));
        assertEquals(CompletionStatus.SUCCEEDED, login.startWorkflow());
        return login.getLicenseManagerResponseObject();
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = LicenseManagerLogin.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static LicenseServiceClient client(Entitlement... entitlements) {
        return new LicenseServiceClient() {
            @Override
            public List<Entitlement> describeEntitlements(String loginToken) {
                // Every stub checks that the token from the workflow is what reaches the service.
                assertEquals(TOKEN, loginToken);
                // A new ArrayList each call, so the returned list is mutable and not shared
                // between calls.
                return new ArrayList<>(Arrays.asList(entitlements));
            }
        };
    }

    private static Entitlement entitlement(String label, String licenseNumber, String id) {
        Entitlement e = new Entitlement();
        e.setLabel(label);
        e.setLicenseNumber(licenseNumber);
        e.setId(id);
        return e;
    }

    private static void assertResponse(int status, String token, String entitlementId,
                                       LicenseManagerResponseObject r) {
        assertEquals(status, r.getLoginStatus());
        assertEquals(token, r.getToken());
        assertEquals(entitlementId, r.getEntitlementId());
    }

    /**
     * Waits in the background (at most 10 s) for the next dialog, prepares it, then presses the named
     * button; without such a dialog it closes the dialogs shown, so the test fails instead of hanging.
     */
    private static void answer(String button, Consumer<JDialog> prepare) {
        Thread t = new Thread(() -> {
            try {
                // 200 polls with 50 ms sleeps make up the limit of about 10 s.
                for (int i = 0; i < 200; i++) {
                    AtomicReference<JDialog> shown = new AtomicReference<>();
                    // The window scan runs on the event thread, where Swing component trees are
                    // read.
                    SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
                            .filter(w -> w instanceof JDialog && w.isShowing()
                                    && find((JDialog) w, AbstractButton.class, button) != null)
                            .findFirst().ifPresent(w -> shown.set((JDialog) w)));
                    if (shown.get() != null) {
                        // The option pane resets its value when it hears that its dialog was shown: press after that.
                        Thread.sleep(200);
                        SwingUtilities.invokeAndWait(() -> {
                            prepare.accept(shown.get());
                            AbstractButton b = find(shown.get(), AbstractButton.class, button);
                            // The click runs on the event thread, together with the prepare step,
                            // so the table selection is in place before OK is pressed.
                            b.doClick();
                        });
                        return;
                    }
                    Thread.sleep(50);
                }
                SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
                        .filter(w -> w instanceof JDialog).forEach(Window::dispose));
            } catch (Exception e) {
                // Rethrowing ends only this daemon thread; the test learns of a failure through
                // its own assertions.
                throw new RuntimeException(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still polling when the tests end.
        t.setDaemon(true);
        t.start();
    }

    private static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, null);
    }

    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // With text null, any instance of type matches; with text given, the component is cast
            // to AbstractButton, so the three-argument form is for button types.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            // Depth first: the first match in component order wins, and a nested container is
            // searched before its later siblings.
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
