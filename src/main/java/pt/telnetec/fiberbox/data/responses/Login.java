/*
 * Server login reply carrying a success flag, session token, integer error code and the user id
 * read from JSON key idUser; the username can be set separately.
 */
package pt.telnetec.fiberbox.data.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class Login
{
    private String username;
    private boolean success;
    private String token;
    private int errorMsg;
    @SerializedName("idUser") private String userId;

    public Login(boolean success, String token, int errorMsg)
    {
        // Delegates with a null username; neither constructor sets userId.
        this(null, success, token, errorMsg);
    }

    public Login(String username, boolean success, String token, int errorMsg)
    {
        this.username = username;
        this.success = success;
        this.token = token;
        this.errorMsg = errorMsg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "username=" + username + ";userId=" + userId + ";" + token;
    }
}
