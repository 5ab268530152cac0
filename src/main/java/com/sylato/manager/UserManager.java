/*
 * Holds one shared user for the whole app, created on first request. getUser never returns null:
 * if no user was set, it creates and keeps an empty, logged-out one.
 */
package com.sylato.manager;

/**
 * The signed-in user of this app session.
 */
public class UserManager {
	private static UserManager instance;
	private User user;

	public static synchronized UserManager getInstance() {
		if (instance == null) instance = new UserManager();
		return instance;
	}

	public User getUser() {
		if (user == null) user = new User();
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public static class User {
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public boolean isLogin() {
			// Signed in means only that a user name is set, so an empty string still counts as
			// signed in; logout clears the name.
			return userName != null;
		}

		public void logout() {
			userName = null;
		}
	}
}
