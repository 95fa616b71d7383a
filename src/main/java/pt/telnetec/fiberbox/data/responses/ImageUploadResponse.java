/*
 * Server reply to an image upload: a success flag and an integer error code.
 */
package pt.telnetec.fiberbox.data.responses;

import lombok.Getter;

@Getter
public class ImageUploadResponse
{
    private boolean success;
    private int errorMsg;
}
