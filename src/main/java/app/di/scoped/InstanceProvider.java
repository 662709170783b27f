package app.di.scoped;

import inject.Lazy;

public interface InstanceProvider<T> extends Lazy<T> {

}
