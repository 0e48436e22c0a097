package testutil;

import org.junit.After;
import org.junit.Before;

/**
 * A test in the market sandbox with the supported game chosen (GameSandbox), after AppTest's
 * set-up.
 */
public abstract class SandboxTest extends AppTest {

    @Before
    public void enterSandbox() throws Exception {
        GameSandbox.enter();
    }

    @After
    public void leaveSandbox() {
        GameSandbox.leave();
    }
}
