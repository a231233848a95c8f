package app.placeholder;

import app.delegate.Delegate;

/**
 * 空实现类
 */
public class EmptyImpl implements Delegate {

}
