// Stand-in for the host's file browser for one file: holds the decorations and action configurations a file-info
// provider sets for the entry, and runs an action on it.
package host;

import com.mathworks.matlab.api.explorer.ActionConfiguration;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.FileDecoration;
import com.mathworks.matlab.api.explorer.FileDecorations;
import com.mathworks.matlab.api.explorer.FileDecorators;
import com.mathworks.matlab.api.explorer.FileInfoProvider;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.util.Converter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileBrowser implements FileDecorators, FileDecorations, ActionRegistry {
    private final FileSystemEntry entry;
    private final Map<FileDecoration<?>, Object> decorations = new LinkedHashMap<>();
    private final Map<CoreActionID, ActionConfiguration> actions = new EnumMap<>(CoreActionID.class);

    /** The browser's view of a file, decorated by the provider when it applies to the file. */
    public FileBrowser(File file, FileInfoProvider provider) {
        final FileLocation location = new FileLocation(file.getAbsolutePath());
        entry = new FileSystemEntry() {
            public boolean isFolder() { return location.toFile().isDirectory(); }
            public FileLocation getLocation() { return location; }
            @Override
            public String toString() { return location.toString(); }
        };
        if (provider.isApplicable(entry)) {
            provider.configureDecorations(entry, this, this);
            if (provider instanceof com.mathworks.matlab.api.explorer.ActionProvider) {
                ((com.mathworks.matlab.api.explorer.ActionProvider) provider).configureActions(this);
            }
        }
    }

    public Map<FileDecoration<?>, Object> getDecorations() {
        return decorations;
    }

    public <T> void set(FileDecoration<T> decoration, T value) {
        decorations.put(decoration, value);
    }

    public <T> void set(FileDecoration<T> decoration, Class<? extends T> type, Object... arguments) {
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() == arguments.length) {
                try {
                    decorations.put(decoration, c.newInstance(arguments));
                    return;
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // try the next constructor
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type.getName() + " for the arguments");
    }

    public <S, T> void set(FileDecoration<T> target, FileDecoration<S> source, Converter<S, T> converter) {
        decorations.put(target, converter.convert(get(source)));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(FileDecoration<T> decoration) {
        return (T) decorations.get(decoration);
    }

    public ActionConfiguration getAction(CoreActionID id) {
        return actions.computeIfAbsent(id, k -> new ActionConfiguration());
    }

    /** Runs the action's code on this file as the single selection; null when the action has no code. */
    public Status run(CoreActionID id) {
        ActionConfiguration action = actions.get(id);
        if (action == null || action.getCode() == null) {
            return null;
        }
        ActionInput input = () -> Collections.singletonList(entry);
        return action.getCode().run(input);
    }
}
