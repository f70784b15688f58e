package com.lorvodex.android.apm_core.upload;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Puts a batch of encoded events into one request body: each event as its length (varint)
 * followed by its bytes.
 */
public class TrackerSerializer {

  public byte[] serialize(List<byte[]> records) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    CodedOutputStream coded = CodedOutputStream.newInstance(out);
    for (byte[] record : records) {
      coded.writeByteArrayNoTag(record);
    }
    coded.flush();
    return out.toByteArray();
  }
}
