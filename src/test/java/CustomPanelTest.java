/*
 * Tests CustomPanel's save loading and writing, seeded tile generation, movement against obstacles
 * and camera painting. Each test builds panels directly and sets the public seed and playerPos
 * fields. The save path is a static field, so tests that touch it first point it into the JUnit
 * temporary folder. Expected tile facts, such as which neighbours of (0,-24) are blocked, hold
 * only for the seed each test sets.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CustomPanelTest
{
	/**
	 * JUnit injects a fresh directory per test, so save files never leak between tests or into the
	 * working directory.
	 */
	@TempDir
	Path folder;
	
	/**
	 * Fixing the seed makes tile colour, texture and obstacle lookups repeatable for the
	 * coordinates the tests use.
	 */
	CustomPanel panelWithSeed(int seed)
	{
		CustomPanel panel = new CustomPanel();
		panel.seed = seed;
		return panel;
	}
	
	@Test
	public void loadWorldRestoresTheSaveOrDrawsANewSeed() throws Exception
	{
		// Set before construction because saveDataFileName is static and shared by every panel;
		// with no file there, loadWorld must draw a seed in 0..999998 and start at the origin.
		CustomPanel.saveDataFileName = folder.resolve("save.txt").toString();
		CustomPanel fresh = new CustomPanel();
		fresh.loadWorld();
		assertTrue(fresh.seed >= 0 && fresh.seed <= 999998);
		assertTrue(fresh.playerPos.equals(new Pos(0,0)));
		
		// Save layout is seed, x and y, one per line.
		Files.writeString(Path.of(CustomPanel.saveDataFileName), "4321\n-7\n12\n");
		CustomPanel loaded = new CustomPanel();
		loaded.loadWorld();
		assertEquals(4321, loaded.seed);
		assertTrue(loaded.playerPos.equals(new Pos(-7,12)));
		
		// The y line is missing and x is not a number; only the seed is required to survive.
		Files.writeString(Path.of(CustomPanel.saveDataFileName), "4321\nabc\n");
		CustomPanel damaged = new CustomPanel();
		damaged.loadWorld();
		assertEquals(4321, damaged.seed);
	}
	
	@Test
	public void obstaclesBlockAndFreeTilesMoveThePlayer()
	{
		CustomPanel panel = panelWithSeed(12345);
		panel.playerPos = new Pos(0,-24);
		// With seed 12345 the east neighbour is blocked, so the move is refused, position is kept
		// and moveDelay stays 0.
		assertNotEquals(0, panel.getTileObstacle(new Pos(1,-24)));
		panel.movePlayer(new Pos(1,0));
		assertTrue(panel.playerPos.equals(new Pos(0,-24)));
		assertEquals(0, panel.moveDelay);
		
		// The west tile is free, so the move goes through and moveDelay becomes 2.
		assertEquals(0, panel.getTileObstacle(new Pos(-1,-24)));
		panel.movePlayer(new Pos(-1,0));
		assertTrue(panel.playerPos.equals(new Pos(-1,-24)));
		assertEquals(2, panel.moveDelay);
	}
	
	@Test
	public void paintCentresTheCameraOnThePlayer()
	{
		// With seed 12345 tile (-5,-8) is orange and its four neighbours are not.
		CustomPanel panel = panelWithSeed(12345);
		panel.playerPos = new Pos(3,0);
		// Image matches the panel size so paint draws the whole view into it.
		BufferedImage image = new BufferedImage(CustomPanel.panelSize, CustomPanel.panelSize, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		// (2,28) lies off every texture line and obstacle shape of the top-left tile.
		assertEquals(CustomPanel.colorSet[panel.getTileColor(-5,-8,0)].getRGB(), image.getRGB(2,28));
	}
	
	@Test
	public void theSameSeedGivesTheSameWorldWithinRange()
	{
		CustomPanel first = panelWithSeed(777);
		CustomPanel again = panelWithSeed(777);
		CustomPanel other = panelWithSeed(778);
		// Seeds 777 and 778 need to differ on at least one of the 2500 tiles scanned, not on all
		// of them.
		boolean otherDiffers = false;
		for(int y = -25; y < 25; y ++)
		{
			for(int x = -25; x < 25; x ++)
			{
				int color = first.getTileColor(x,y,0);
				int texture = first.getTileTexture(x,y,0);
				int obstacle = first.getTileObstacle(new Pos(x,y));
				assertEquals(color, again.getTileColor(x,y,0));
				assertEquals(texture, again.getTileTexture(x,y,0));
				assertEquals(obstacle, again.getTileObstacle(new Pos(x,y)));
				// Every generated index must be usable against the colour set and the texture and
				// obstacle counts.
				assertTrue(color >= 0 && color < CustomPanel.colorSet.length);
				assertTrue(texture >= 0 && texture < CustomPanel.textureAmount);
				assertTrue(obstacle >= 0 && obstacle < CustomPanel.obstacleAmount);
				otherDiffers |= color != other.getTileColor(x,y,0) || texture != other.getTileTexture(x,y,0);
			}
		}
		assertTrue(otherDiffers);
	}
	
	@Test
	public void saveWorldWritesOnlyAfterAMove() throws Exception
	{
		File file = folder.resolve("save.txt").toFile();
		CustomPanel.saveDataFileName = file.getPath();
		CustomPanel panel = panelWithSeed(55);
		panel.playerPos = new Pos(3,-4);
		panel.saveWorld();
		// Carriage returns are dropped so the check passes whatever line separator the writer
		// uses.
		assertEquals("55\n3\n-4\n", Files.readString(file.toPath()).replace("\r", ""));
		
		file.delete();
		// Position is unchanged since the last save, so nothing is written and the deleted file
		// stays absent.
		panel.saveWorld();
		assertFalse(file.exists());
		
		panel.playerPos = new Pos(4,-4);
		panel.saveWorld();
		assertEquals("55\n4\n-4\n", Files.readString(file.toPath()).replace("\r", ""));
	}
}
