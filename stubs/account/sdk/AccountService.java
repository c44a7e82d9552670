// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package account.sdk;

/**
 * STAND-IN for the account / WeChat sign-in service, which cannot be had here. Nobody is signed
 * in, so every answer is "not signed in", unless a test's own call to signIn sets an account.
 */
public class AccountService {
    public static final int NOT_SIGNED_IN = 1001;
    public static final String NOT_SIGNED_IN_MSG = "not signed in";

    private static volatile Account account;

    public static class Account {
        public final String phone;
        public final String wxOpenId;
        public final String wxNickname;
        public final int wxCoin;

        public Account(String phone, String wxOpenId, String wxNickname, int wxCoin) {
            this.phone = phone;
            this.wxOpenId = wxOpenId;
            this.wxNickname = wxNickname;
            this.wxCoin = wxCoin;
        }
    }

    /**
     * For tests only.
     */
    public static void signIn(Account signedIn) {
        account = signedIn;
    }

    /**
     * The signed-in account, or null.
     */
    public static Account current() {
        return account;
    }
}
