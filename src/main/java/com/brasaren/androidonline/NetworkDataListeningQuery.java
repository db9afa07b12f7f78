/*
 * Asks to listen to the data named by one Payload, which the codec's network data helpers read and
 * write with no further checks. MessageCodec pairs this query with NetworkDataListeningAnswer.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readNetworkData;
import static com.brasaren.androidonline.WireCodec.writeNetworkData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetworkDataListeningQuery extends NetworkMessage {
  /**
   * Written as given; readFrom stores whatever readNetworkData returns.
   */
  public Payload listeningKey;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    listeningKey = readNetworkData(inputStream);
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    writeNetworkData(outputStream, listeningKey);
  }

  @Override
  public final String describe() {
    return formatCommand("NetworkDataListeningQ", null, listeningKey);
  }
}
