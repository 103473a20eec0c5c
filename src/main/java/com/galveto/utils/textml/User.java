package com.galveto.utils.textml;

import java.io.Serializable;

/**
 * Credentials of a TEXTML Server user.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domain;
    private String username;
    private String password;

    /**
     * Create a textml server user.
     * @param domain domain of the user
     * @param username user name
     * @param password password
     */
    public User(String domain, String username, String password) {
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "User{" +
                "domain='" + domain + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
