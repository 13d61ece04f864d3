/*
 * Request body listing users to block, each identified by an account id and an ad id. Users are
 * appended from a set into an ordered list, and equality compares that list element by element.
 */
package se.bratato.api.models.chat.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("SimplifiableIfStatement")
public class BlockUsers {

	private final List<User> usersList = new ArrayList<>();

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BlockUsers)) {
			return false;
		}
		BlockUsers that = (BlockUsers) o;
		return usersList != null ? usersList.equals(that.usersList) : that.usersList == null;
	}

	@Override
	public int hashCode() {
		return usersList != null ? usersList.hashCode() : 0;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate entries. List order follows the
	 * set's iteration order, and passing null makes addAll throw NullPointerException.
	 */
	public BlockUsers setUsersList(Set<User> users) {
		usersList.addAll(users);
		return this;
	}

	/**
	 * Equality and hash combine accountId and adId, each allowed to be null.
	 */
	public static class User {

		private final String accountId;
		private final String adId;

		public User(String accountId, String adId) {
			this.accountId = accountId;
			this.adId = adId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof User)) {
				return false;
			}
			User user = (User) o;
			if (accountId != null ? !accountId.equals(user.accountId) : user.accountId != null) {
				return false;
			}
			return adId != null ? adId.equals(user.adId) : user.adId == null;
		}

		@Override
		public int hashCode() {
			int result = accountId != null ? accountId.hashCode() : 0;
			result = 31 * result + (adId != null ? adId.hashCode() : 0);
			return result;
		}

	}

}
