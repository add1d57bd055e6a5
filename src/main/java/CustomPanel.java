import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CustomPanel extends JPanel
{
	//global constants
	static int panelSize = 512;
	static int tileSize = 32;
	/**
	 * getTileColor returns an index into this array, so the array's length sets the range of
	 * colors the world can have.
	 */
	static Color[] colorSet = {new Color(255,0,0), //red
								new Color(255,128,0), //orange
								new Color(224,224,0), //yellow
								new Color(0,192,0), //green
								new Color(0,192,192), //cyan
								new Color(0,0,255), //blue
								new Color(128,0,128), //purple
								new Color(128,128,128), //gray
								new Color(255,255,255)}; //white
	/**
	 * Percent chance, out of 100, that a trail ends at a block corner instead of moving on.
	 */
	static int endTrailProbability = 2;
	/**
	 * Once a trail's depth passes this, the next block corner always ends it, so the recursion
	 * stops.
	 */
	static int maximumTrailDepth = 80;
	/**
	 * Spacing of the block-corner grid that trails hop between. Both tile lookups use it.
	 */
	static int trailBlockSize = 10;
	static int textureAmount = 5;
	static int obstacleAmount = 5;
	static String saveDataFileName = "./DLOA save data.txt";
	//global variables
	static JFrame frame;
	static CustomPanel panel;
	static boolean[] keyIsHeld;
	//world data
	int seed;
	Pos cameraPos = new Pos(-10,-10);
	Pos playerPos = new Pos(0,0);
	int moveDelay = 0;
	//world saving data
	Pos savedPlayerPos = new Pos(-1,-1);
	int saveDelay = 0;
	
	@Override
	public void paint(Graphics g)
	{
		//declare variables
		int tempNumber;
		Pos tempOffset, tempPos;
		//compute camera location
		cameraPos.set(playerPos);
		// Half the view in tiles, so the player is centered. With 512 and 32 this is 8.
		tempNumber = panelSize / tileSize / 2;
		cameraPos.x -= tempNumber;
		cameraPos.y -= tempNumber;
		//draw background
		tempOffset = new Pos(0,0);
		tempPos = new Pos(0,0);
		// Rows 0 to 15 are drawn. Columns run 0 to 16 because the x test below is ">" rather than
		// ">=".
		int endOffset = panelSize / tileSize;
		while(tempOffset.y < endOffset)
		{
			tempPos.set(cameraPos);
			tempPos.add(tempOffset);
			drawTile(g,tempPos);
			tempOffset.x ++;
			if(tempOffset.x > endOffset) //one extra column past the panel width
			{
				tempOffset.x = 0;
				tempOffset.y ++;
			}
		}
		//draw player
		drawPlayer(g);
		//compute score display
		int tempScore = Math.abs(playerPos.x);
		tempNumber = Math.abs(playerPos.y);
		if(tempNumber > tempScore)
		{
			tempScore = tempNumber;
		}
		//draw score display
		g.setColor(new Color(255,255,255));
		g.drawString("Score: " + tempScore, 10, panelSize - 10);
	}
	
	/**
	 * Color depends only on seed and position, so each tile redraws the same on every paint. A
	 * non-corner tile jumps to one of its block's four corners. A corner either ends the trail,
	 * picking the color there, or hops to the west, northwest, north or northeast corner. Depth
	 * counts every jump. Returns a value from 0 to colorSet.length - 1.
	 */
	public int getTileColor(int posX, int posY, int depth)
	{
		//declare variables
		int tempNumber, output, nextDepth;
		//increase depth
		nextDepth = depth + 1;
		//if this tile is a block corner, either end the trail here or continue it to another block
		if(posX % trailBlockSize == 0 && posY % trailBlockSize == 0)
		{
			//make a random generator
			Random tempRandomGenerator = new Random(seed + posX * 37 + posY * 999999);
			//check if we should continue with the recursive trail
			if(tempRandomGenerator.nextInt(100) < endTrailProbability || depth > maximumTrailDepth)
			{
				//choose the tile's color
				for(output = 0; output < colorSet.length - 1; output ++)
				{
					// Each step goes on only when nextInt(4) is 0, so index k comes out with
					// chance (1/4)^k * 3/4. Index 0 is 3/4, and the last index takes what is left.
					tempNumber = tempRandomGenerator.nextInt(4);
					if(tempNumber > 0)
					{
						break;
					}
				}
				return output;
			}
			//continue the recursive trail
			tempNumber = tempRandomGenerator.nextInt(4);
			if(tempNumber == 0)
			{
				return getTileColor(posX - trailBlockSize, posY, nextDepth);
			}
			if(tempNumber == 1)
			{
				return getTileColor(posX - trailBlockSize, posY - trailBlockSize, nextDepth);
			}
			if(tempNumber == 2)
			{
				return getTileColor(posX, posY - trailBlockSize, nextDepth);
			}
			return getTileColor(posX + trailBlockSize, posY - trailBlockSize, nextDepth);
		}
		//follow the trail
		Random tempRandomGenerator = new Random(seed + posX * 19572 + posY * 299933);
		tempNumber = tempRandomGenerator.nextInt(4);
		if(tempNumber == 0)
		{
			// Java integer division truncates toward zero. 23 becomes 20, and with +1 it becomes
			// 30. -13 becomes -10, and with +1 it becomes 0.
			return getTileColor(posX / trailBlockSize * trailBlockSize, posY / trailBlockSize * trailBlockSize, nextDepth);
		}
		if(tempNumber == 1)
		{
			return getTileColor((posX / trailBlockSize + 1) * trailBlockSize, posY / trailBlockSize * trailBlockSize, nextDepth);
		}
		if(tempNumber == 2)
		{
			return getTileColor(posX / trailBlockSize * trailBlockSize, (posY / trailBlockSize + 1) * trailBlockSize, nextDepth);
		}
		return getTileColor((posX / trailBlockSize + 1) * trailBlockSize, (posY / trailBlockSize + 1) * trailBlockSize, nextDepth);
	}
	
	/**
	 * Same scheme as getTileColor, with its own seeds. Here a corner steps by one tile, landing
	 * off the grid, so the next call follows a trail back to some corner. Returns 0 to
	 * textureAmount - 1, and 0 draws no texture.
	 */
	public int getTileTexture(int posX, int posY, int depth)
	{
		//declare variables
		int tempNumber, output, nextDepth;
		//increase depth
		nextDepth = depth + 1;
		//if this tile is a block corner, either end the trail here or continue it to a neighbouring tile
		if(posX % trailBlockSize == 0 && posY % trailBlockSize == 0)
		{
			//make a random generator
			Random tempRandomGenerator = new Random(seed + posX * 8737 + posY * 959824);
			//check if we should continue with the recursive trail
			if(tempRandomGenerator.nextInt(100) < endTrailProbability || depth > maximumTrailDepth)
			{
				//choose the tile's texture
				for(output = 0; output < textureAmount - 1; output ++)
				{
					// Goes on only when nextInt(8) is 0, so texture 0, no pattern, comes out 7/8
					// of the time a trail ends.
					tempNumber = tempRandomGenerator.nextInt(8);
					if(tempNumber > 0)
					{
						break;
					}
				}
				return output;
			}
			//continue the recursive trail
			tempNumber = tempRandomGenerator.nextInt(4);
			if(tempNumber == 0)
			{
				return getTileTexture(posX + 1, posY, nextDepth);
			}
			if(tempNumber == 1)
			{
				return getTileTexture(posX + 1, posY - 1, nextDepth);
			}
			if(tempNumber == 2)
			{
				return getTileTexture(posX, posY - 1, nextDepth);
			}
			return getTileTexture(posX - 1, posY - 1, nextDepth);
		}
		//follow the trail
		Random tempRandomGenerator = new Random(seed + posX * 5552 + posY * 292133);
		tempNumber = tempRandomGenerator.nextInt(4);
		if(tempNumber == 0)
		{
			return getTileTexture(posX / trailBlockSize * trailBlockSize, posY / trailBlockSize * trailBlockSize, nextDepth);
		}
		if(tempNumber == 1)
		{
			return getTileTexture((posX / trailBlockSize + 1) * trailBlockSize, posY / trailBlockSize * trailBlockSize, nextDepth);
		}
		if(tempNumber == 2)
		{
			return getTileTexture(posX / trailBlockSize * trailBlockSize, (posY / trailBlockSize + 1) * trailBlockSize, nextDepth);
		}
		return getTileTexture((posX / trailBlockSize + 1) * trailBlockSize, (posY / trailBlockSize + 1) * trailBlockSize, nextDepth);
	}
	
	/**
	 * No recursion here: each tile is decided alone from seed and position. A result of 0 means
	 * passable. Both drawTile and movePlayer depend on this.
	 */
	public int getTileObstacle(Pos pos)
	{
		//declare variables
		int tempNumber, output;
		//make a random generator
		Random tempRandomGenerator = new Random(seed + pos.x * 73927 + pos.y * 853944);
		//determine if there is an obstacle here
		if(tempRandomGenerator.nextInt(100) < 1)
		{
			//choose the tile's obstacle
			for(output = 0; output < obstacleAmount - 1; output ++)
			{
				tempNumber = tempRandomGenerator.nextInt(8);
				if(tempNumber > 0)
				{
					break;
				}
			}
			return output;
		}
		//return no obstacle
		return 0;
	}
	
	public void drawTile(Graphics g, Pos pos)
	{
		//declare variables
		Pos tempPos;
		int tempColor, tempTexture;
		int[] tempPosXList, tempPosYList;
		//modify position to on-screen location
		tempPos = pos.copy();
		tempPos.subtract(cameraPos);
		tempPos.scale(tileSize);
		//draw tile color
		tempColor = getTileColor(pos.x, pos.y, 0);
		g.setColor(colorSet[tempColor]);
		g.fillRect(tempPos.x, tempPos.y, tileSize, tileSize);
		//draw tile texture
		tempTexture = getTileTexture(pos.x, pos.y, 0);
		if(tempTexture > 0)
		{
			g.setColor(new Color(0,0,0));
			if(tempTexture == 1)
			{
				//draw a diagonal line
				g.drawLine(tempPos.x, tempPos.y, tempPos.x + tileSize, tempPos.y + tileSize);
			}
			if(tempTexture == 2)
			{
				//draw two parallel diagonal lines
				g.drawLine(tempPos.x + 2 * tileSize / 3, tempPos.y, tempPos.x, tempPos.y + 2 * tileSize / 3);
				g.drawLine(tempPos.x + tileSize, tempPos.y + tileSize / 3, tempPos.x + tileSize / 3, tempPos.y + tileSize);
			}
			if(tempTexture == 3)
			{
				//draw a plus
				g.drawLine(tempPos.x + tileSize / 2, tempPos.y, tempPos.x + tileSize / 2, tempPos.y + tileSize);
				g.drawLine(tempPos.x + tileSize, tempPos.y + tileSize / 2, tempPos.x, tempPos.y + tileSize / 2);
			}
			if(tempTexture == 4)
			{
				//draw a tic-tac-toe board
				g.drawLine(tempPos.x + tileSize / 3, tempPos.y,                            tempPos.x + tileSize / 3,                        tempPos.y + tileSize);
				g.drawLine(tempPos.x + 2 * tileSize / 3, tempPos.y,                        tempPos.x + 2 * tileSize / 3,                    tempPos.y + tileSize);
				g.drawLine(tempPos.x + tileSize, tempPos.y + tileSize / 3,                 tempPos.x                , tempPos.y + tileSize / 3);
				g.drawLine(tempPos.x + tileSize, tempPos.y + 2 * tileSize / 3,             tempPos.x + 0,                   tempPos.y + 2 * tileSize / 3);
			}
		}
		//draw obstacle
		int tempObstacle = getTileObstacle(pos);
		if(tempObstacle > 0)
		{
			g.setColor(new Color(0,0,0));
			if(tempObstacle == 1)
			{
				//draw a triangle
				tempPosXList = new int[] 
				{
					tempPos.x + tileSize / 4,
					tempPos.x + 3 * tileSize / 4,
					tempPos.x + 3 * tileSize / 4
				};
				tempPosYList = new int[]
				{
					tempPos.y + 3 * tileSize / 4,
					tempPos.y + 3 * tileSize / 4,
					tempPos.y + tileSize / 4
				};
				g.fillPolygon(tempPosXList, tempPosYList, tempPosXList.length);
			}
			if(tempObstacle == 2)
			{
				//draw a rectangle
				g.fillRect(tempPos.x + tileSize / 4, tempPos.y + tileSize / 4, tileSize / 2, tileSize / 2);
			}
			if(tempObstacle == 3)
			{
				//draw a pentagon
				tempPosXList = new int[]
				{
					tempPos.x + tileSize / 4,
					tempPos.x + 3 * tileSize / 4,
					tempPos.x + 3 * tileSize / 4,
					tempPos.x + tileSize / 2,
					tempPos.x + tileSize / 4
				};
				tempPosYList = new int[]
				{
					tempPos.y + 3 * tileSize / 4,
					tempPos.y + 3 * tileSize / 4,
					tempPos.y + tileSize / 2,
					tempPos.y + tileSize / 4,
					tempPos.y + tileSize / 2
				};
				g.fillPolygon(tempPosXList, tempPosYList, tempPosXList.length);
			}
			if(tempObstacle == 4)
			{
				//draw an ellipse
				g.fillOval(tempPos.x + tileSize / 6, tempPos.y + tileSize / 6, 2 * tileSize / 3, 2 * tileSize / 3);
			}
		}
	}
	
	public void movePlayer(Pos offset)
	{
		//declare variables
		Pos tempPos;
		//calculate new player position
		tempPos = playerPos.copy();
		tempPos.add(offset);
		//check if this is a valid player position
		if(getTileObstacle(tempPos) == 0)
		{
			playerPos = tempPos;
			//update picture
			repaint();
			//give movement delay
			moveDelay = 2;
		}
	}
	
	public void drawPlayer(Graphics g)
	{
		//declare variables
		Pos tempPos;
		//modify position to on-screen location
		tempPos = playerPos.copy();
		tempPos.subtract(cameraPos);
		tempPos.scale(tileSize);
		//draw player
		g.setColor(new Color(255,255,255));
		g.fillRect(tempPos.x + 2 * tileSize / 5, tempPos.y, tileSize / 5, tileSize / 5);
		g.drawLine(tempPos.x + tileSize / 2, tempPos.y + tileSize / 5, tempPos.x + tileSize / 2, tempPos.y + 3 * tileSize / 5);
		g.drawLine(tempPos.x + tileSize / 10, tempPos.y + 3 * tileSize / 10, tempPos.x + 9 * tileSize / 10, tempPos.y + 3 * tileSize / 10);
		g.drawLine(tempPos.x + tileSize / 2, tempPos.y + 3 * tileSize / 5, tempPos.x + tileSize / 5, tempPos.y + tileSize);
		g.drawLine(tempPos.x + tileSize / 2, tempPos.y + 3 * tileSize / 5, tempPos.x + 4 * tileSize / 5, tempPos.y + tileSize);
	}
	
	public void saveWorld()
	{
		//reset the save delay
		saveDelay = 40;
		//check that the world needs to be saved
		if(playerPos.equals(savedPlayerPos))
		{
			return;
		}
		//save the world data
		try
		{
			PrintWriter writer;
			// The file holds three lines: seed, x, y. loadWorld reads them in that order.
			writer = new PrintWriter(saveDataFileName, "UTF-8");
			//save the seed
			writer.println(seed);
			//save the player position
			writer.println(playerPos.x);
			writer.println(playerPos.y);
			//close the file
			writer.close();
		}
		catch(IOException exception)
		{
			//ignore save failures
		}
		//update the saved player position
		savedPlayerPos.set(playerPos);
	}
	
	public void loadWorld()
	{
		//declare variables
		File tempFile;
		BufferedReader tempBufferedReader;
		String tempLine;
		//check if the save file exists
		tempFile = new File(saveDataFileName);
		if(tempFile.exists())
		{
			//open the file with an input stream, which is closed even when loading fails
			try(InputStream tempInputStream = new FileInputStream(saveDataFileName))
			{
				//create a buffered reader
				tempBufferedReader = new BufferedReader(new InputStreamReader(tempInputStream, "UTF-8"));
				//load the seed
				tempLine = tempBufferedReader.readLine();
				seed = Integer.parseInt(tempLine);
				//load the player position
				tempLine = tempBufferedReader.readLine();
				playerPos.x = Integer.parseInt(tempLine);
				tempLine = tempBufferedReader.readLine();
				playerPos.y = Integer.parseInt(tempLine);
				//close the file
				tempBufferedReader.close();
			}
			catch(IOException | NumberFormatException exception)
			{
				//ignore load failures, such as an empty, cut short or damaged file
			}
		}
		else
		{
			//make a new seed
			Random tempRandomGenerator = new Random();
			// A new world's seed lies in 0 to 999998.
			seed = tempRandomGenerator.nextInt(999999);
		}
	}
	
	public static void main(String[] args)
	{
		//declare variables
		int index;
		//prepare the window
		frame = new JFrame("BasicJPanel");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Distant Lands Or Apprehension");
		//prepare the frame
		frame.pack();
		//resize the window
		Insets insets = frame.getInsets();
		// The insets are only known after pack(). Adding them makes the drawable area exactly
		// panelSize square.
		frame.setSize(insets.left + insets.right + panelSize, insets.top + insets.bottom + panelSize);
		//prepare the panel
		panel = new CustomPanel();
		frame.setContentPane(panel);
		//load game data before the window first paints
		panel.loadWorld();
		frame.setVisible(true);
		//prepare variables
		keyIsHeld = new boolean[256];
		for(index = 0; index < keyIsHeld.length; index ++)
		{
			keyIsHeld[index] = false;
		}	
		//prepare timer to move the player and save the world
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				//declare variables
				int lastMoveDelay;
				//handle held movement keys (A, D, W, S)
				lastMoveDelay = panel.moveDelay;
				if(keyIsHeld[KeyEvent.VK_A] && lastMoveDelay < 1)
				{
					panel.movePlayer(new Pos(-1,0));
				}
				if(keyIsHeld[KeyEvent.VK_D] && lastMoveDelay < 1)
				{
					panel.movePlayer(new Pos(1,0));
				}
				if(keyIsHeld[KeyEvent.VK_W] && lastMoveDelay < 1)
				{
					panel.movePlayer(new Pos(0,-1));
				}
				if(keyIsHeld[KeyEvent.VK_S] && lastMoveDelay < 1)
				{
					panel.movePlayer(new Pos(0,1));
				}
				//lower the movement delay
				panel.moveDelay --;
				//process world saving
				panel.saveDelay --;
				if(panel.saveDelay < 1)
				{
					panel.saveWorld();
				}
			}
		};
		Timer timer = new Timer(50, actionListener);
		timer.start();
		//prepare the key listener
		KeyListener keyListener = new KeyListener()
		{
			//handle key pressed
			@Override
			public void keyPressed(KeyEvent keyEvent)
			{
				//declare variables
				int keyCode;
				//mark the key as held
				keyCode = keyEvent.getKeyCode();
				if(keyCode < keyIsHeld.length)
				{
					keyIsHeld[keyCode] = true;
				}
			}
			//handle key released
			@Override
			public void keyReleased(KeyEvent keyEvent)
			{
				//declare variables
				int keyCode;
				//mark the key as released
				keyCode = keyEvent.getKeyCode();
				if(keyCode < keyIsHeld.length)
				{
					keyIsHeld[keyCode] = false;
				}
			}
			@Override
			public void keyTyped(KeyEvent keyEvent) {}
		};
		// The listener is on the frame, so keys register only while the frame has focus.
		frame.addKeyListener(keyListener);
	}
}
