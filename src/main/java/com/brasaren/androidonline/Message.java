/*
 * Base of typed state messages, each tied to one payload class. create builds a fresh message for
 * a StateType, and forPayload finds the StateType whose message expects the given payload's class,
 * then attaches the payload to a new message of that type.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;

public abstract class Message {
  /**
   * Filled lazily with one message per StateType and consulted only for its payloadClass.
   */
  private static final EnumMap<StateType, Message> prototypes = new EnumMap<StateType, Message>(StateType.class);

  public Payload payload;

  private final Class payloadClass;

  Message(Class payloadClass) {
    this.payloadClass = payloadClass;
  }

  public abstract StateType getType();

  public abstract void read(InputStream istream) throws IOException;

  public abstract void write(OutputStream ostream) throws IOException;

  public abstract boolean isValid();

  public abstract String describe();

  public static Message create(StateType stateType) {
    Message message;
    switch (stateType) {
      case OPENED_GAMES:
        message = new OpenedGamesState();
        break;
      case PLAYING_GAME:
        message = new PlayingGameState();
        break;
      case PLAYING_GAMES_LIST:
        message = new PlayingGamesListState();
        break;
      case ONLINE_PLAYERS:
        message = new OnlinePlayersState();
        break;
      default:
        Preconditions.fail();
        message = new OpenedGamesState();
    }
    return message;
  }

  public static Message forPayload(Payload payload) {
    Preconditions.checkNotNull(payload);
    for (StateType stateType : StateType.values()) {
      Message prototype = prototypes.get(stateType);
      if (prototype == null) {
        prototype = create(stateType);
        prototypes.put(stateType, prototype);
      }
      // The payload class must equal the prototype's class exactly, so a subclass of the expected
      // class finds no match and reaches Preconditions.fail.
      if (payload.getClass() == prototype.payloadClass) {
        // A fresh message is built instead of returning the cached prototype, so the prototypes
        // never carry a payload.
        Message message = create(stateType);
        message.payload = payload;
        return message;
      }
    }

    Preconditions.fail();
    return new OpenedGamesState();
  }
}
