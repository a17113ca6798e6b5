/*
 * Static values shared by the helpers: the storage folder, the saved dial and background paths,
 * two key strings, two layout numbers and the image asset file names. All fields are public and
 * non-final, so any code can change them at run time.
 */
package com.solviria.wallpaper.util;

public class Config {
	public static int startCount = 1;

	public static String folderName = "MyBubblePhoto";
	/**
	 * Built once at class initialization, so changing folderName later leaves both paths
	 * unchanged. They equal what AppUtils.saveDial and saveBackground write only when external
	 * storage is /storage/emulated/0.
	 */
	public static String dialFilePath = "/storage/emulated/0/" + folderName + "/.Dial/MyDial.png";
	public static String bgFilePath = "/storage/emulated/0/" + folderName + "/.BG/MyBG.jpg";

	public static String bgIdKey = "bg_Id"; 
	public static String clockIdKey = "clock_Id";
	
	public static int columnCount = 5; 
	public static int bubbleSize = 550;

	/**
	 * An entry's position sets its index, so reordering changes which image any stored index
	 * selects.
	 */
	public static String[] bgImageNames = {
		"bg1.jpg",
		"bg2.jpg",
		"bg3.jpg",
		"bg4.jpg",
		"bg5.jpg",
		"bg6.jpg",
		"bg7.jpg",
		"bg8.jpg",
		"bg9.jpg",
		"bg10.jpg",
		"bg11.jpg",
		"bg12.jpg",
		"back1.jpg",
		"back2.jpg",
		"back3.jpg",
		"back4.jpg",
		"back5.jpg",
		"back6.jpg",
		"back7.jpg",
		"back8.jpg",
		"bg_1.jpg",
		"bg_2.jpg",
		"bg_3.jpg",
		"bg_4.jpg",
		"bg_5.jpg",
		"bg_6.jpg",
		"bg_7.jpg",
		};
	
	public static String[] bubbleImageNames = {
		"bubble1.png",
		"bubble2.png",
		"bubble3.png",
		"bubble4.png",
		"bubble5.png",
		};
	
	public static String[] maskImageNames = {
		"mask1.png",
		"mask2.png",
		"mask3.png",
		"mask4.png",
		"mask5.png",
		};
	
	public static String[] leftBubbleNames = {
		"left_b1.png",
		"left_b2.png",
		"left_b3.png",
		"left_b4.png",
		"left_b5.png",
		"left_b6.png",
		"left_b7.png",
		"left_b8.png",
		"left_b9.png",
	};
	
	public static String[] rightBubbleNames = {
		"right_b1.png",
		"right_b2.png",
		"right_b3.png",
		"right_b4.png",
		"right_b5.png",
		"right_b6.png",
		"right_b7.png",
		"right_b8.png",
		"right_b9.png",
	};
}
