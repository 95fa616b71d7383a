/*
 * Image upload payload: local id, file name and Base64 image text, serialized under keys idlocal,
 * filename and image.
 */
package pt.telnetec.fiberbox.data.server;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class UploadRequest
{
    @SerializedName("idlocal") private int idLocal;
    @SerializedName("filename") private String filename;
    @SerializedName("image") private String imageBase64;
}
