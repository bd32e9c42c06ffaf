package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.zendeza.engine.GameMIDlet;

/** Exit ends the MIDlet: the emulator drops it for its launcher (own class: it ends the emulator's MIDlet). */
public class GameExitTest extends EmulatorTestCase {
	@Test
	public void exitItemEndsTheMidlet() throws Exception {
		assertSame(GameMIDlet.getInstance(), MIDletBridge.getCurrentMIDlet());
		FontRenderer.getInstance().setState(0);
		// Exit is the last of the five items, reached by wrapping up from item 0; the MIDlet ends
		// on the emulator's thread, hence the wait.
		FrontEndTest.keys(50, -6);
		FrontEndTest.await(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.getInstance());
	}
}
