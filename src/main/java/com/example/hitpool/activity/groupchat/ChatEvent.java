/*
 * Event holder types, each carrying one Friend, one type per chat room event kind.
 */
package com.example.hitpool.activity.groupchat;

public class ChatEvent {

	public static class AppToServer {
		public Friend friend;
	}

	public static class ServerToApp {

		public Friend friend;
	}

	public static class AddToRoom {

		public Friend friend;
	}
	
	public static class ExitToRoom {

		public Friend friend;
	}

}
