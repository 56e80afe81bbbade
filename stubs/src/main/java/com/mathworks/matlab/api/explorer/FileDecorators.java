// Stand-in for the host file browser's setter of decorations: values, classes built from arguments, converted values.
package com.mathworks.matlab.api.explorer;

import com.mathworks.util.Converter;

public interface FileDecorators {
    <T> void set(FileDecoration<T> decoration, T value);

    <T> void set(FileDecoration<T> decoration, Class<? extends T> type, Object... constructorArguments);

    <S, T> void set(FileDecoration<T> target, FileDecoration<S> source, Converter<S, T> converter);
}
