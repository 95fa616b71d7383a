/*
 * Server reply to a chamber send: a success flag, an integer error code, and the node id read from
 * JSON key idNode.
 */
package pt.telnetec.fiberbox.data.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class ChamberSendResponse
{
    private boolean success;
    private int errorMsg;
    @SerializedName("idNode") private int nodeId;

    public ChamberSendResponse(boolean success, int nodeId)
    {
        this.success = success;
        this.nodeId = nodeId;
    }
}
