/*
 * An exception that carries an integer code along with its message. Both constructors pass the
 * message through checkNotEmpty, which rejects a null or empty message before the superclass runs;
 * the second also keeps a cause.
 */
package app.error;

import com.google.android.gms.common.internal.Preconditions;

public class CodedException extends Exception {
    public final int code;
    public CodedException(String message,int code){
        super(Preconditions.checkNotEmpty(message,"Provided message must not be empty."));
        this.code = code;
    }
    public CodedException(String message,int code, Throwable throwable){
        super(Preconditions.checkNotEmpty(message,"Provided message must not be empty."),throwable);
        this.code = code;
    }
    public int getCode(){
        return this.code;
    }
}
