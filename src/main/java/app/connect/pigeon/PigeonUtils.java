/*
 * Carries calls from a Flutter Dart side to an Android implementation of ConnectSDKApi over named
 * BasicMessageChannels. DeviceInfo, MediaInfo and SeekRequest are flattened into positional lists
 * by toList and rebuilt by fromList. ApiMessageCodec marks each of them with a one-byte tag so
 * they cross the channel as typed values. setup registers one handler per API method, and all of
 * them share that codec. Each handler reads the argument list, calls the api, and replies with
 * either a one-element list holding the result or the three-element list built by wrapError;
 * passing a null api to setup clears every handler.
 */
package app.connect.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked"})
public abstract class PigeonUtils {

  // Lets an implementation choose the code, message and details itself, so wrapError forwards them
  // unchanged instead of building the generic toString, class-name and stack-trace triple.
  public static class PigeonError extends RuntimeException {

    /** The error code. */
    public final String code;

    /**
     * The error details. Must be a datatype supported by the api codec.
     */
    public final Object details;

    /**
     * The message is handed to RuntimeException, so getMessage returns it when wrapError builds
     * slot 1; details may be null.
     */
    public PigeonError(@NonNull String code, @NonNull String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  // Turns any throwable into the three-element error list that is sent in place of a result. A
  // PigeonError gives [code, message, details]; anything else gives [toString(), simple class
  // name, cause and stack text]. Example: new IllegalArgumentException("bad") becomes
  // ["java.lang.IllegalArgumentException: bad", "IllegalArgumentException", "Cause: null,
  // Stacktrace: ..."].
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the fixed size of the error envelope, which both branches fill.
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (exception instanceof PigeonError) {
      PigeonError error = (PigeonError) exception;
      // Order is code, message, details, the same slot layout the generic branch below uses.
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For ordinary exceptions the code slot holds toString(), which already includes the fully
      // qualified class name and the message.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      // getCause() is joined in as a string, so a missing cause reads "null";
      // Log.getStackTraceString supplies the whole trace text.
      errorList.add(
          "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class DeviceInfo {
    /**
     * Stays null on a fresh instance until setAddress runs; fromList always sets it before
     * returning.
     */
    public @NonNull String address;
  
    public @NonNull String getAddress() {
      return address;
    }
  
    public void setAddress(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"ip\" is null.");
      }
      this.address = setterArg;
    }
  
    /**
     * The list is the wire layout: index 0 is the address, the same index fromList reads.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(1);
      toListResult.add(address);
      return toListResult;
    }
  
    /**
     * Rebuilds from the positional list written by toList. A null element 0 makes setAddress
     * throw, a non-String element fails the cast with ClassCastException, and an empty list fails
     * get(0) with IndexOutOfBoundsException.
     */
    public static @NonNull DeviceInfo fromList(@NonNull ArrayList<Object> list) {
      DeviceInfo pigeonResult = new DeviceInfo();
      Object address = list.get(0);
      pigeonResult.setAddress((String) address);
      return pigeonResult;
    }
  }
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class MediaInfo {
    /** Media url */
    public @NonNull String url;
  
    public @NonNull String getUrl() {
      return url;
    }
  
    /**
     * Same null guard as the other setters: a decoded null is rejected with IllegalStateException
     * before it can be stored.
     */
    public void setUrl(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"url\" is null.");
      }
      this.url = setterArg;
    }
  
    /** Media title */
    public @NonNull String title;
  
    public @NonNull String getTitle() {
      return title;
    }
  
    public void setTitle(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"title\" is null.");
      }
      this.title = setterArg;
    }
  
    /** Media mimeType */
    public @NonNull String mime;
  
    public @NonNull String getMime() {
      return mime;
    }
  
    public void setMime(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"mime\" is null.");
      }
      this.mime = setterArg;
    }
  
    /**
     * Field order url, title, mime sets indices 0, 1 and 2; fromList reads the same indices, so
     * reordering one side alone would swap fields on decode.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(3);
      toListResult.add(url);
      toListResult.add(title);
      toListResult.add(mime);
      return toListResult;
    }
  
    /**
     * Fields are read and set in index order, so the first null aborts through its setter. For
     * example, [url, null, mime] sets url and then throws in setTitle, and the partly built object
     * is discarded.
     */
    public static @NonNull MediaInfo fromList(@NonNull ArrayList<Object> list) {
      MediaInfo pigeonResult = new MediaInfo();
      Object url = list.get(0);
      pigeonResult.setUrl((String) url);
      Object title = list.get(1);
      pigeonResult.setTitle((String) title);
      Object mime = list.get(2);
      pigeonResult.setMime((String) mime);
      return pigeonResult;
    }
  }
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class SeekRequest {
    /** Seek position */
    public @NonNull Long position;
  
    public @NonNull Long getPosition() {
      return position;
    }
  
    /**
     * A null position is refused here, which also covers a null that fromList passes through.
     */
    public void setPosition(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"second\" is null.");
      }
      this.position = setterArg;
    }
  
    /**
     * A one-element list whose index 0 holds the position as a Long.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(1);
      toListResult.add(position);
      return toListResult;
    }
  
    /**
     * Expects the one-element list from toList; get(0) fails on an empty list.
     */
    public static @NonNull SeekRequest fromList(@NonNull ArrayList<Object> list) {
      SeekRequest pigeonResult = new SeekRequest();
      Object position = list.get(0);
      // StandardMessageCodec decodes integers that fit in 32 bits as Integer and larger ones as
      // Long, so both are accepted and widened to Long. Example: 30 arrives as Integer 30 and is
      // stored as 30L, while 5000000000 arrives as a Long already. A null falls through to
      // setPosition, which throws.
      pigeonResult.setPosition(
          (position == null)
              ? null
              : ((position instanceof Integer) ? (Integer) position : (Long) position));
      return pigeonResult;
    }
  }
  // Adds three tagged types on top of the standard codec. Every other value, including the reply
  // lists and plain Strings, Longs and Maps, uses the standard encoding.
  public static class ApiMessageCodec extends StandardMessageCodec {
    /**
     * One shared instance, returned by getCodec to every channel that setup creates.
     */
    public static final ApiMessageCodec INSTANCE = new ApiMessageCodec();
  
    /**
     * The base codec calls this after reading a type byte. For a custom tag it reads the following
     * value, which writeValue wrote as a list, and rebuilds the data class from it.
     */
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // type is a signed byte, so tags 128 to 130 arrive as -128 to -126; the (byte) casts on the
      // case labels make them compare equal to those values.
      switch (type) {
        // Tag 128 is MediaInfo, matching the byte written in writeValue.
        case (byte) 128:
          // The nested value is cast to ArrayList, so a payload that is not a list fails here with
          // ClassCastException before fromList runs.
          return MediaInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return DeviceInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return SeekRequest.fromList((ArrayList<Object>) readValue(buffer));
        default:
          // Any tag outside 128 to 130 is left to StandardMessageCodec and its built-in types.
          return super.readValueOfType(type, buffer);
      }
    }
  
    /**
     * Writes the tag byte and then recurses with the field list, so the list and its Strings and
     * Longs take the standard path. Example: a SeekRequest at position 30 becomes byte 130
     * followed by the standard encoding of [30].
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof MediaInfo) {
        // write(int) keeps only the low eight bits, so 128 goes out as 0x80, the byte that
        // readValueOfType receives as -128.
        stream.write(128);
        writeValue(stream, ((MediaInfo) value).toList());
      } else if (value instanceof DeviceInfo) {
        stream.write(129);
        writeValue(stream, ((DeviceInfo) value).toList());
      } else if (value instanceof SeekRequest) {
        stream.write(130);
        writeValue(stream, ((SeekRequest) value).toList());
      } else {
        // Reply envelopes, Maps from getDevices and the fields inside custom types all end up
        // here.
        super.writeValue(stream, value);
      }
    }
  }
  // The callback passed to the asynchronous API methods. The setup handlers wrap it, so a call to
  // onSuccess or onFailure sends the channel reply.
  public interface Reply<T> {
    /**
     * For the Void methods the result is expected to be null; the handlers cast it to the declared
     * type, so a value of another type throws ClassCastException.
     */
    void onSuccess(T result);
    void onFailure(Throwable error);
  }
  
  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ConnectSDKApi {
  
    /**
     * Methods with no Reply parameter are run synchronously inside their handler; a return value
     * or a thrown exception becomes the reply before the handler returns.
     */
    void initialize();
  
    void dispose();
  
    void startDiscover();
  
    void stopDiscover();
  
    /**
     * The raw Map goes straight into the reply list, so its keys and values must be types that
     * ApiMessageCodec or StandardMessageCodec can encode.
     */
    @NonNull
    Map getDevices();
  
    /**
     * null is allowed and is sent as the single element of a success list.
     */
    @Nullable
    Map getCurrentDevice();
  
    /**
     * Methods that take a Reply finish asynchronously: nothing is sent on the channel until the
     * implementation calls onSuccess or onFailure.
     */
    void connectDevice(@NonNull DeviceInfo deviceInfo, @NonNull Reply<Void> result);
  
    void disconnectDevice(@NonNull DeviceInfo deviceInfo, @NonNull Reply<Void> result);
  
    void beamMedia(@NonNull MediaInfo mediaInfo, @NonNull Reply<Void> result);
  
    void play(@NonNull Reply<Void> result);
  
    void pause(@NonNull Reply<Void> result);
  
    void volumeDown(@NonNull Reply<Void> result);
  
    void volumeUp(@NonNull Reply<Void> result);
  
    /**
     * The SeekRequest has already been decoded through tag 130, with its position widened to Long.
     */
    void seek(@NonNull SeekRequest seekRequest, @NonNull Reply<Void> result);
  
    void close(@NonNull Reply<Void> result);
  
    /**
     * This method and the two after it answer with a Long, which is placed at index 0 of the
     * success list.
     */
    void getPlayState(@NonNull Reply<Long> result);
  
    void getPosition(@NonNull Reply<Long> result);
  
    void getDuration(@NonNull Reply<Long> result);
  
    /** The codec used by ConnectSDKApi. */
    static MessageCodec<Object> getCodec() {
      // Every channel in setup uses this one codec, so the custom tags decode the same way for
      // each method.
      return ApiMessageCodec.INSTANCE;
    }
  
    /**
     * Sets up an instance of `ConnectSDKApi` to handle messages through the `binaryMessenger`.
     * Passing a `null` `api` argument unsets the handler.
     */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable ConnectSDKApi api) {
      {
        // Each channel name is a fixed prefix plus the method name; a Dart caller must use the
        // identical name for its message to reach this handler.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.initialize", getCodec());
        // A non-null api installs a handler. The else branch removes it, so calling setup with
        // null detaches every channel registered below.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // Success envelope: one element holding the return value, which is null here
                // because initialize returns nothing.
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.initialize();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  // The whole list is replaced, so an error reply has three elements while a
                  // success reply has one.
                  wrapped = wrapError(exception);
                }
                // A reply is sent whether initialize returns or throws, because the catch covers
                // any Throwable.
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.dispose", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.dispose();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous and without arguments; the incoming message is ignored.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.startDiscover", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.startDiscover();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Mirrors startDiscover on its own channel name.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.stopDiscover", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.stopDiscover();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous getter: the returned map becomes the reply's only element.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.getDevices", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  // The map is inserted as is; the catch covers only exceptions thrown by
                  // getDevices itself.
                  wrapped.add(0, api.getDevices());
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous getter whose result may be null.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.getCurrentDevice", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  // A null result gives [null], the same shape as a void success.
                  wrapped.add(0, api.getCurrentDevice());
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // First asynchronous method in setup; the handler returns right after calling the api and
        // replies later through Result.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.connectDevice", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // The message is the argument list; the codec has already turned element 0 into a
                // DeviceInfo through tag 129.
                ArrayList<Object> args = (ArrayList<Object>) message;
                DeviceInfo deviceInfoArg = (DeviceInfo) args.get(0);
                // Local adapter from the API's Reply to the channel reply. It implements Reply
                // without a type argument, so onSuccess takes an Object and casts it.
                class Result implements Reply {
  
                  /**
                   * Starts empty; success inserts the result at index 0 to form the one-element
                   * envelope.
                   */
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    // For Void methods the inserted value is null, so the reply is [null].
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    // Failure ignores list and sends the three-element wrapError list instead.
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The handler returns without replying; the reply goes out when the implementation
                // calls the Result it was given.
                api.connectDevice(deviceInfoArg, new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Same asynchronous pattern as connectDevice, with a DeviceInfo argument.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.disconnectDevice", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Decoded through tag 129 by ApiMessageCodec before this cast.
                DeviceInfo deviceInfoArg = (DeviceInfo) args.get(0);
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The reply waits for the implementation to call the Result.
                api.disconnectDevice(deviceInfoArg, new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Asynchronous and takes one MediaInfo argument.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.beamMedia", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Element 0 is decoded through tag 128. A malformed list fails in
                // MediaInfo.fromList before beamMedia runs.
                MediaInfo mediaInfoArg = (MediaInfo) args.get(0);
                // Same adapter as in connectDevice: [null] on success, the wrapError list on
                // failure.
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // Hands over the decoded MediaInfo together with a fresh Result bound to this
                // call's reply.
                api.beamMedia(mediaInfoArg, new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Asynchronous and without arguments, so no argument list is read from the message.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.play", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // Each incoming message creates its own Result, so replies for overlapping calls
                // stay separate.
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The reply is sent only when play's implementation calls back.
                api.play(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Same shape as play: no arguments, a Void result, replied through Result.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.pause", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // Reply deferred until the implementation calls onSuccess or onFailure.
                api.pause(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // No-argument asynchronous method with a Void result.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.volumeDown", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // A new Result per message keeps each reply tied to its own call.
                api.volumeDown(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // No-argument asynchronous method, the same as volumeDown.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.volumeUp", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The reply is sent from the callback, not from this handler.
                api.volumeUp(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Asynchronous and takes one SeekRequest argument.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.seek", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Element 0 was rebuilt through tag 130; its position was widened from Integer or
                // Long in SeekRequest.fromList.
                SeekRequest seekRequestArg = (SeekRequest) args.get(0);
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The reply waits for the implementation's callback.
                api.seek(seekRequestArg, new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // No-argument asynchronous method with a Void result.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.close", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Void) result);
                  }
  
                  public void success(Void result) {
                    list.add(0, null);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // Nothing is sent until close's implementation calls the Result.
                api.close(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Asynchronous getter whose Result carries a Long instead of Void.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.getPlayState", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    // The result must be a Long or null; an Integer passed here throws
                    // ClassCastException.
                    success((Long) result);
                  }
  
                  public void success(Long result) {
                    // The value goes into index 0, so a result of 5 is sent as [5] and a null as
                    // [null].
                    list.add(0, result);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                api.getPlayState(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Same Long-returning pattern as getPlayState.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.getPosition", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Long) result);
                  }
  
                  public void success(Long result) {
                    // Success envelope: one element holding the position value.
                    list.add(0, result);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                api.getPosition(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Last Long-returning channel, built the same way as getPosition.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.getDuration", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                class Result implements Reply {
  
                  private final ArrayList<Object> list;
                  private final BasicMessageChannel.Reply<Object> reply;
  
                  Result(ArrayList<Object> list, BasicMessageChannel.Reply<Object> reply) {
                    this.list = list;
                    this.reply = reply;
                  }
  
                  @Override
                  public void onSuccess(Object result) {
                    success((Long) result);
                  }
  
                  public void success(Long result) {
                    // Success envelope: one element holding the duration value.
                    list.add(0, result);
                    reply.reply(list);
                  }
  
                  @Override
                  public void onFailure(Throwable error) {
                    ArrayList<Object> wrapped = wrapError(error);
                    reply.reply(wrapped);
                  }
                }
                // The reply goes out when the implementation calls onSuccess or onFailure on this
                // Result.
                api.getDuration(new Result(new ArrayList<Object>(), reply));
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
