/*
 * Plain holder for one account row's name, password, flags and key/secret, filled by AccountStore
 * and tied to that store.
 */
package com.netease.wbhd.provider;

public class AccountInfo {
        public String account;
        public String password;
        public boolean savePwd;
        public boolean autoLogin;
        public String key;
        public String secret;

        final AccountStore store;

        public AccountInfo(AccountStore theStore) {
                this.store = theStore;
        }
}
