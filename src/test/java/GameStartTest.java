/*
 * Starts the game through main with a save in a temporary folder, holds D through the frame's key
 * listener and checks that the player walked east along row 5 and that the new position reaches
 * the save file. Seed 12345 is first checked to leave x 6..19 on that row free, so no obstacle can
 * stop the walk.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the game as main starts it, so it needs a display (xvfb-run on a headless machine).
 */
public class GameStartTest
{
	@Test
	public void mainLoadsTheSaveWalksEastWhileDIsHeldAndSaves(@TempDir Path folder) throws Exception
	{
		CustomPanel world = new CustomPanel();
		world.seed = 12345;
		for(int x = 6; x < 20; x ++)
		{
			assertEquals(0, world.getTileObstacle(new Pos(x,5)));
		}
		Path save = folder.resolve("save.txt");
		Files.writeString(save, "12345\n5\n5\n");
		CustomPanel.saveDataFileName = save.toString();
		
		CustomPanel.main(new String[0]);
		assertEquals(12345, CustomPanel.panel.seed);
		assertTrue(CustomPanel.panel.playerPos.equals(new Pos(5,5)));
		// Key events go straight to the first registered listener instead of through the event
		// queue.
		KeyListener keys = CustomPanel.frame.getKeyListeners()[0];
		long now = System.currentTimeMillis();
		keys.keyPressed(new KeyEvent(CustomPanel.frame, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_D, 'd'));
		// D is held for 600 ms so several moves can happen before release.
		Thread.sleep(600);
		keys.keyReleased(new KeyEvent(CustomPanel.frame, KeyEvent.KEY_RELEASED, now + 600, 0, KeyEvent.VK_D, 'd'));
		Thread.sleep(200);
		Pos walked = CustomPanel.panel.playerPos.copy();
		assertTrue(walked.x > 5 && walked.y == 5);
		
		String expected = "12345\n" + walked.x + "\n5\n";
		String saved = "";
		// Polls for up to 3 seconds because the save is not required to be written the moment the
		// key is released.
		for(int wait = 0; wait < 30 && !saved.equals(expected); wait ++)
		{
			Thread.sleep(100);
			saved = Files.readString(save).replace("\r", "");
		}
		assertEquals(expected, saved);
		CustomPanel.frame.dispose();
	}
}
