// Stand-in for the host's layout-editor functions (guidefunc, menueditfunc and the builtins they lean on: isa,
// isappdata, drawnow, getGUIDEView, delete). It answers from a small model of its own: figures and graphics objects
// (UDDObject property bags with parent/child links) keyed by numeric handles, built from each request's arguments.
// Saving writes the model with LayoutFile; opening reads it back. What the host alone does (run the figure, edit
// callbacks, help, export, ...) is printed and completed.
package host.engine;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolInfo;
import com.mathworks.toolbox.matlab.guide.menueditor.MenuEditor;
import com.mathworks.toolbox.matlab.guide.menueditor.MenuNode;
import com.mathworks.toolbox.matlab.guide.palette.GObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;

import host.engine.hg.axes;
import host.engine.hg.figure;
import host.engine.hg.uibuttongroup;
import host.engine.hg.uicontextmenu;
import host.engine.hg.uicontrol;
import host.engine.hg.uimenu;
import host.engine.hg.uipanel;
import host.engine.hg.uitable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GuideEngine {
    /** The uicontrol styles in the order of their Style numbers (the editor's style names). */
    static final List<String> STYLES = Arrays.asList("pushbutton", "slider", "radiobutton", "checkbox", "edit",
            "text", "frame", "popupmenu", "listbox", "togglebutton");
    static final String[] FIGURE_CALLBACKS = {"CloseRequestFcn", "CreateFcn", "DeleteFcn", "ButtonDownFcn",
        "KeyPressFcn", "ResizeFcn", "WindowButtonDownFcn", "WindowButtonMotionFcn", "WindowButtonUpFcn"};
    static final double DEFAULT_WIDTH = 560;
    static final double DEFAULT_HEIGHT = 420;

    private static final Map<Double, UDDObject> HANDLES = new HashMap<>();
    private static final Map<UDDObject, Double> HANDLE_OF = new IdentityHashMap<>();
    private static final Map<UDDObject, LayoutEditor> EDITORS = new IdentityHashMap<>();
    private static final Map<UDDObject, Map<String, Object>> OPTIONS = new IdentityHashMap<>();
    private static double sNextHandle = 1;

    private GuideEngine() {
    }

    /** Registers the functions with the engine stand-in. */
    public static void register() {
        Matlab.addFunction("guidefunc", a -> answer(() -> guidefunc(a)));
        Matlab.addFunction("menueditfunc", a -> answer(() -> menueditfunc(a)));
        // Here isa is true only for a graphics bean whose class name equals the second argument
        // exactly. MATLAB's isa is also true for subclasses and for built-in types, as in
        // isa(1,'double').
        Matlab.addFunction("isa", a -> new boolean[] {a[0] instanceof UDDObject
                && ((UDDObject) a[0]).getClassName().equals(a[1])});
        // The stand-in keeps no application data on the root object.
        Matlab.addFunction("isappdata", a -> new boolean[] {false});
        // This drawnow returns at once without flushing anything, while MATLAB's drawnow processes
        // pending callbacks and updates figures.
        Matlab.addFunction("drawnow", a -> null);
        // No engine view: the layout editor paints its own Swing proxies.
        Matlab.addFunction("getGUIDEView", a -> null);
        // This delete only removes a graphics object given by handle or bean, along with its
        // children and its handle entries. A file name maps to no object here, so it is silently
        // ignored, whereas MATLAB's delete also deletes files by name.
        Matlab.addFunction("delete", a -> {
            delete(object(a[0]));
            return null;
        });
    }

    /** The answer of a function, its failure as an engine error. */
    static Object answer(java.util.concurrent.Callable<Object> function) {
        try {
            return function.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    // ----- the model -----

    static synchronized double[] handle(UDDObject o) {
        Double h = HANDLE_OF.get(o);
        if (h == null) {
            h = sNextHandle++;
            HANDLES.put(h, o);
            HANDLE_OF.put(o, h);
        }
        return new double[] {h};
    }

    /** The object a handle (double[], Double), a bean or a nested Object[] stands for; null for none. */
    static synchronized UDDObject object(Object h) {
        if (h instanceof UDDObject) {
            return (UDDObject) h;
        }
        if (h instanceof double[] && ((double[]) h).length > 0) {
            return HANDLES.get(((double[]) h)[0]);
        }
        if (h instanceof Number) {
            return HANDLES.get(((Number) h).doubleValue());
        }
        return null;
    }

    static synchronized void delete(UDDObject o) {
        if (o == null) {
            return;
        }
        for (UDDObject c : o.getChildren()) {
            delete(c);
        }
        o.delete();
        Double h = HANDLE_OF.remove(o);
        if (h != null) {
            HANDLES.remove(h);
        }
        EDITORS.remove(o);
        OPTIONS.remove(o);
    }

    static UDDObject figureOf(UDDObject o) {
        while (o != null && !"figure".equals(o.getClassName())) {
            o = o.browseableParent();
        }
        return o;
    }

    /** A new object of a graphics class (uicontrol, uitable, uipanel, uitools.uibuttongroup, axes, uimenu, ...). */
    static UDDObject create(String className, UDDObject parent) {
        UDDObject o;
        switch (className) {
            case "figure": o = new figure(); break;
            case "uicontrol": o = new uicontrol(); break;
            case "uitable": o = new uitable(); break;
            case "uipanel": o = new uipanel(); break;
            case "uitools.uibuttongroup": o = new uibuttongroup(); break;
            case "axes": o = new axes(); break;
            case "uimenu": o = new uimenu(); break;
            case "uicontextmenu": o = new uicontextmenu(); break;
            default: throw new IllegalArgumentException("unknown graphics class " + className);
        }
        o.setParent(parent);
        handle(o);
        return o;
    }

    /** A new figure with its default properties and layout options. */
    static UDDObject newFigure() {
        UDDObject fig = create("figure", null);
        fig.setPropertyValue("Tag", "figure1");
        fig.setPropertyValue("Name", "");
        fig.setPropertyValue("FileName", "");
        fig.setPropertyValue("Color", new HGColor(0.94, 0.94, 0.94));
        fig.setPropertyValue("Position", new HGRectangle(20, 60, DEFAULT_WIDTH, DEFAULT_HEIGHT));
        fig.setPropertyValue("Resize", "off");
        fig.setPropertyValue("Visible", "on");
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("mfile", new double[] {1});
        options.put("callbacks", new double[] {1});
        options.put("singleton", new double[] {1});
        options.put("syscolorfig", new double[] {1});
        options.put("systemcolor", new double[] {0.94, 0.94, 0.94});
        options.put("resize", "none");
        options.put("accessibility", "callback");
        OPTIONS.put(fig, options);
        return fig;
    }

    static Map<String, Object> options(UDDObject fig) {
        return OPTIONS.computeIfAbsent(fig, f -> new LinkedHashMap<>());
    }

    /** The class that holds objects of an editor type/style ("uicontrol"/"pushbutton", "uipanel"/"buttongroup"...). */
    static String classFor(String type, String style) {
        switch (style) {
            case "table": return "uitable";
            case "axes": return "axes";
            case "panel": case "container": return "uipanel";
            case "buttongroup": return "uitools.uibuttongroup";
            default: return type;
        }
    }

    /** The tag stem of an object: its style for uicontrols, else its class name without the package. */
    static String tagStem(UDDObject o) {
        Object style = o.getPropertyValue("Style");
        if ("uicontrol".equals(o.getClassName()) && style instanceof Integer) {
            return STYLES.get((Integer) style);
        }
        String c = o.getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }

    /** The first free tag stemN among the objects of the figure. */
    static String uniqueTag(UDDObject fig, String stem) {
        List<String> tags = new ArrayList<>();
        collectTags(fig, tags);
        for (int n = 1; ; n++) {
            if (!tags.contains(stem + n)) {
                return stem + n;
            }
        }
    }

    private static void collectTags(UDDObject o, List<String> tags) {
        Object t = o.getPropertyValue("Tag");
        if (t instanceof String) {
            tags.add((String) t);
        }
        for (UDDObject c : o.getChildren()) {
            collectTags(c, tags);
        }
    }

    /** Gives a new graphics object the properties of its class and style. */
    static void defaults(UDDObject o, String style, String[] strings, double[] position) {
        HGColor grey = new HGColor(0.94, 0.94, 0.94);
        String text = strings != null && strings.length > 0 ? strings[0] : "";
        switch (o.getClassName()) {
            case "uicontrol": {
                int s = STYLES.indexOf(style);
                o.setPropertyValue("Style", s);
                o.setPropertyValue("String", strings != null && strings.length > 1 ? strings : text);
                boolean white = style.equals("edit") || style.equals("listbox") || style.equals("popupmenu");
                o.setPropertyValue("BackgroundColor", white ? new HGColor(1, 1, 1) : grey);
                o.setPropertyValue("ForegroundColor", new HGColor(0, 0, 0));
                o.setPropertyValue("HorizontalAlignment", 1);
                o.setPropertyValue("Min", 0.0);
                o.setPropertyValue("Max", 1.0);
                o.setPropertyValue("Value", new double[] {0});
                o.setPropertyValue("FontName", "SansSerif");
                o.setPropertyValue("FontSize", 10.0);
                o.setPropertyValue("Enable", "on");
                o.setPropertyValue("Callback", "");
                break;
            }
            case "uipanel":
            case "uitools.uibuttongroup":
                o.setPropertyValue("Title", text);
                o.setPropertyValue("TitlePosition", 0);
                o.setPropertyValue("BorderType", 1);
                o.setPropertyValue("BorderWidth", 1);
                o.setPropertyValue("BackgroundColor", grey);
                o.setPropertyValue("ForegroundColor", new HGColor(0, 0, 0));
                o.setPropertyValue("HighlightColor", new HGColor(1, 1, 1));
                o.setPropertyValue("ShadowColor", new HGColor(0.5, 0.5, 0.5));
                break;
            case "axes":
                o.setPropertyValue("Color", new HGColor(1, 1, 1));
                break;
            case "uitable":
                o.setPropertyValue("Data", new double[] {0, 0, 0, 0});
                o.setPropertyValue("ColumnName", new String[] {"1", "2"});
                break;
            case "uimenu":
                o.setPropertyValue("Label", text);
                o.setPropertyValue("Accelerator", "");
                o.setPropertyValue("Checked", "off");
                o.setPropertyValue("Enable", "on");
                o.setPropertyValue("Separator", "off");
                // fall through: menus and context menus are tagged by their name and have no place
            case "uicontextmenu":
                o.setPropertyValue("Callback", "");
                o.setPropertyValue("Tag", text.replaceAll("\\W", "_"));
                return;
            default:
                break;
        }
        o.setPropertyValue("Tag", uniqueTag(figureOf(o), tagStem(o)));
        o.setPropertyValue("Position", rect(position));
    }

    /** Gives an object read from a file the properties of its class and style that the file leaves out. */
    static void readDefaults(UDDObject o) {
        Map<String, Object> read = new LinkedHashMap<>();
        for (String name : o.getPropertyNames()) {
            read.put(name, o.getPropertyValue(name));
        }
        Object style = o.getPropertyValue("Style");
        defaults(o, style instanceof Integer ? STYLES.get((Integer) style) : "pushbutton", null, position(o));
        read.forEach(o::setPropertyValue);
    }

    static HGRectangle rect(double[] p) {
        return new HGRectangle(p[0], p[1], p[2], p[3]);
    }

    static double[] position(UDDObject o) {
        Object p = o.getPropertyValue("Position");
        if (p instanceof HGRectangle) {
            HGRectangle r = (HGRectangle) p;
            return new double[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()};
        }
        return new double[] {0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    static String[] callbackNames(UDDObject o) {
        switch (o.getClassName()) {
            case "figure": return FIGURE_CALLBACKS;
            case "uicontrol": return new String[] {"Callback", "CreateFcn", "DeleteFcn", "ButtonDownFcn", "KeyPressFcn"};
            case "uitable": return new String[] {"CellEditCallback", "CellSelectionCallback", "CreateFcn", "DeleteFcn",
                "ButtonDownFcn", "KeyPressFcn"};
            case "uitools.uibuttongroup": return new String[] {"SelectionChangeFcn", "CreateFcn", "DeleteFcn",
                "ButtonDownFcn", "ResizeFcn"};
            case "uipanel": return new String[] {"CreateFcn", "DeleteFcn", "ButtonDownFcn", "ResizeFcn"};
            default: return new String[] {"CreateFcn", "DeleteFcn", "ButtonDownFcn"};
        }
    }

    /** The property pair {names, values} of an object, colours and rectangles as plain double arrays. */
    static Object[] pair(UDDObject o) {
        String[] names = o.getPropertyNames();
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            Object v = o.getPropertyValue(names[i]);
            if (v instanceof HGColor) {
                v = ((HGColor) v).getRGB();
            } else if (v instanceof HGRectangle) {
                v = position(o);
            }
            values[i] = v;
        }
        return new Object[] {names, values};
    }

    /** Sets the properties of a pair, giving plain arrays back the type the property holds. */
    static void apply(UDDObject o, Object names, Object values) {
        if (!(names instanceof Object[]) || !(values instanceof Object[])) {
            return;
        }
        Object[] n = (Object[]) names;
        Object[] v = (Object[]) values;
        for (int i = 0; i < n.length && i < v.length; i++) {
            set(o, (String) n[i], v[i]);
        }
    }

    static void set(UDDObject o, String name, Object value) {
        Object old = o.getPropertyValue(name);
        if (value instanceof double[] && old instanceof HGColor && ((double[]) value).length == 3) {
            double[] c = (double[]) value;
            value = new HGColor(c[0], c[1], c[2]);
        } else if (value instanceof double[] && old instanceof HGRectangle && ((double[]) value).length == 4) {
            value = rect((double[]) value);
        }
        o.setPropertyValue(name, value);
    }

    /** The objects below a figure or panel that the layout area shows, parents before children, back to front. */
    static void layoutObjects(UDDObject parent, List<UDDObject> out) {
        List<UDDObject> children = parent.getChildren();
        java.util.Collections.reverse(children);
        for (UDDObject c : children) {
            String k = c.getClassName();
            if (!k.equals("uimenu") && !k.equals("uicontextmenu")) {
                out.add(c);
                layoutObjects(c, out);
            }
        }
    }

    /** The editor proxy of an object, as the host builds it: its strings and its parent's height. */
    static MObjectProxy proxy(UDDObject o) {
        Object s = o.getPropertyValue(o.getPropertyValue("Title") != null ? "Title" : "String");
        String[] strings = s instanceof String[] ? (String[]) s : new String[] {s == null ? "" : s.toString()};
        return new GObjectProxy(o, strings, new double[] {position(o.browseableParent())[3]}, null);
    }

    /** The six parallel arrays the editor adds objects from: handles, beans, proxies, peers, parents, moved. */
    static Object[] added(List<UDDObject> objects, List<UDDObject> moved) {
        int n = objects.size();
        Object[] handles = new Object[n];
        Object[] beans = new Object[n];
        Object[] proxies = new Object[n];
        Object[] parents = new Object[n];
        boolean[] movedFlags = new boolean[n];
        for (int i = 0; i < n; i++) {
            UDDObject o = objects.get(i);
            handles[i] = handle(o);
            beans[i] = o;
            proxies[i] = proxy(o);
            parents[i] = o.browseableParent();
            movedFlags[i] = moved.contains(o);
        }
        return new Object[] {handles, beans, proxies, beans.clone(), parents, movedFlags};
    }

    /** The 9 outputs that describe a figure to its editor (18 with its objects, menus and toolbars). */
    static Object[] describe(UDDObject fig, boolean untitled, boolean withObjects) {
        Map<String, Object> options = options(fig);
        Object[] figure = {new boolean[] {untitled}, handle(fig), fig, pair(fig)[0], pair(fig)[1],
            callbackNames(fig), position(fig), options.keySet().toArray(), options.values().toArray()};
        if (!withObjects) {
            return figure;
        }
        List<UDDObject> objects = new ArrayList<>();
        layoutObjects(fig, objects);
        List<Object> menus = new ArrayList<>();
        List<Object> menuParents = new ArrayList<>();
        menus(fig, menus, menuParents);
        Object[] all = Arrays.copyOf(figure, 18);
        System.arraycopy(added(objects, new ArrayList<>()), 0, all, 9, 5);
        all[14] = menus.toArray();
        all[15] = menuParents.toArray();
        all[16] = new Object[0];
        all[17] = new Object[0];
        return all;
    }

    private static void menus(UDDObject parent, List<Object> menus, List<Object> parents) {
        for (UDDObject c : parent.getChildren()) {
            if (c.getClassName().equals("uimenu") || c.getClassName().equals("uicontextmenu")) {
                menus.add(c);
                parents.add(parent);
                menus(c, menus, parents);
            }
        }
    }

    /** A deep copy of an object under a new parent, with new tags. */
    static UDDObject copy(UDDObject o, UDDObject parent) {
        UDDObject c = create(o.getClassName(), parent);
        for (String name : o.getPropertyNames()) {
            c.setPropertyValue(name, o.getPropertyValue(name));
        }
        c.setPropertyValue("Tag", "");
        c.setPropertyValue("Tag", uniqueTag(figureOf(c), tagStem(c)));
        for (UDDObject child : o.getChildren()) {
            copy(child, c);
        }
        return c;
    }

    private static void host(String what) {
        System.out.println("host: " + what);
    }

    private static Object[] outputs(int n) {
        return new Object[n];
    }

    // ----- guidefunc -----

    static Object guidefunc(Object[] a) throws Exception {
        String action = (String) a[0];
        switch (action) {
            case "newFigure": {
                UDDObject fig = newFigure();
                EDITORS.put(fig, (LayoutEditor) a[1]);
                return describe(fig, true, false);
            }
            case "readFigure": {
                String path = (String) a[2];
                UDDObject fig = LayoutFile.read(new File(path));
                boolean template = isInstalled(new File(path));
                fig.setPropertyValue("FileName", template ? "" : new File(path).getAbsolutePath());
                EDITORS.put(fig, (LayoutEditor) a[1]);
                return describe(fig, template, true);
            }
            case "snapshotFigure": {
                UDDObject fig = object(a[2]);
                EDITORS.put(fig, (LayoutEditor) a[1]);
                return describe(fig, "".equals(fig.getPropertyValue("FileName")), true);
            }
            case "newGObject":
                return newGObjects(a);
            case "move":
                return move(a);
            case "changeparent": {
                Object[] children = (Object[]) a[1];
                Object[] parents = (Object[]) a[2];
                for (int i = 0; i < children.length; i++) {
                    object(children[i]).setParent(object(parents[i]));
                }
                return null;
            }
            case "resizeFigure": {
                UDDObject fig = object(a[1]);
                double[] corner = (double[]) a[2];
                double[] p = position(fig);
                fig.setPropertyValue("Position", new HGRectangle(p[0], p[1] + p[3] - corner[1], corner[0], corner[1]));
                return pair(fig);
            }
            case "getProperties":
            case "syncWithObjects": {
                Object[] handles = (Object[]) a[1];
                int per = action.equals("getProperties") ? 2 : 3;
                Object[] out = outputs(per * handles.length);
                for (int i = 0; i < handles.length; i++) {
                    UDDObject o = object(handles[i]);
                    Object[] pair = pair(o);
                    out[per * i] = pair[0];
                    out[per * i + 1] = pair[1];
                    if (per == 3) {
                        out[per * i + 2] = callbackNames(o);
                    }
                }
                return out;
            }
            case "setProperties": {
                Object[] handles = (Object[]) a[1];
                for (int i = 0; i < handles.length; i++) {
                    apply(object(handles[i]), a[2 + 2 * i], a[3 + 2 * i]);
                }
                return null;
            }
            case "deleteGObject": {
                Object[] out = outputs(2 * (a.length - 1));
                for (int i = 1; i < a.length; i++) {
                    UDDObject o = object(a[i]);
                    if (o != null) {
                        Object[] pair = pair(o);
                        out[2 * (i - 1)] = pair[0];
                        out[2 * (i - 1) + 1] = pair[1];
                    }
                }
                for (int i = 1; i < a.length; i++) {
                    delete(object(a[i]));
                }
                return out;
            }
            case "copy":
                return copyToBuffer(a);
            case "duplicate":
                return duplicate(a);
            case "moveToFront":
            case "moveToBack":
            case "moveForward":
            case "moveBackward":
                reorder(object(a[1]), action, 1);
                return null;
            case "moveNForward":
            case "moveNBackward":
                for (int i = 1; i + 1 < a.length; i += 2) {
                    reorder(object(a[i]), action, ((Number) a[i + 1]).intValue());
                }
                return null;
            case "updateChildrenPosition":
                // Children keep their place from the bottom left of a resized parent: the editor re-reads them.
                return new double[] {1};
            case "setOption":
                options(object(a[1])).put((String) a[2], a[3]);
                return null;
            case "updateTag":
                return null;
            case "save":
            case "saveAs":
                save(object(a[1]), action.equals("saveAs"));
                return null;
            case "deleteFigure":
                delete(object(a[1]));
                return null;
            case "activateFigure": {
                UDDObject fig = object(a[1]);
                host("run figure " + fig.getPropertyValue("FileName") + " (" + objectCount(fig) + " objects)");
                return null;
            }
            case "newLayout":
                QuickStartDialog.show("NEW");
                return null;
            case "openFigure": {
                File f = FileDialogs.choose(null, false, "Open", null);
                if (f != null) {
                    LayoutEditor.openLayoutEditor(f);
                }
                return null;
            }
            case "prepareProxy":
                host("no ActiveX controls on this platform");
                return null;
            case "preload":
            case "trackUndoRedo":
                return null;
            case "editCallback":
                host("edit " + a[3] + " of " + tags((Object[]) a[2]) + " in the code of "
                        + object(a[1]).getPropertyValue("Tag"));
                return null;
            case "GUIDE2ToolInterface": {
                // The registered tool's own code: it runs from start to stop and hears of the rest meanwhile.
                LayoutToolInfo tool = (LayoutToolInfo) a[2];
                tool.setRunning(!"stop".equals(a[1]) && (tool.isRunning() || "start".equals(a[1])));
                host("tool " + tool.getName() + " (" + tool.getCommand() + "): " + a[1] + " on "
                        + object(a[4]).getPropertyValue("Tag") + " with " + tags((Object[]) a[5]));
                return null;
            }
            default:
                // export, openCallbackEditor, applicationOptions, showPropertyPage, help pages: the host's own.
                host(action + (a.length > 1 && object(a[1]) != null ? " " + object(a[1]).getPropertyValue("Tag") : ""));
                return null;
        }
    }

    /** Whether a file lies in the host's installation (templates open untitled). */
    static boolean isInstalled(File f) {
        return f.getAbsoluteFile().toPath().normalize()
                .startsWith(new File(Matlab.matlabRoot()).getAbsoluteFile().toPath().normalize());
    }

    private static int objectCount(UDDObject fig) {
        List<UDDObject> all = new ArrayList<>();
        layoutObjects(fig, all);
        return all.size();
    }

    private static String tags(Object[] objects) {
        List<Object> tags = new ArrayList<>();
        if (objects != null) {
            for (Object o : objects) {
                UDDObject u = o instanceof UDDObject ? (UDDObject) o : object(o);
                if (u == null && o != null) {
                    try {
                        u = object(o.getClass().getMethod("getHandle").invoke(o));
                    } catch (ReflectiveOperationException e) {
                        u = null;
                    }
                }
                tags.add(u == null ? o : u.getPropertyValue("Tag"));
            }
        }
        return tags.toString();
    }

    /** newGObject: parent, type, proxy, position, style, strings, names, values for each object; 6 outputs each. */
    private static Object[] newGObjects(Object[] a) {
        int n = (a.length - 1) / 8;
        Object[] out = outputs(6 * n);
        List<UDDObject> made = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int k = 1 + 8 * i;
            Object p = a[k];
            UDDObject parent = p instanceof String ? made.get(Integer.parseInt((String) p) - 1) : object(p);
            String style = (String) a[k + 4];
            UDDObject o = create(classFor((String) a[k + 1], style), parent);
            Object[] strings = (Object[]) a[k + 5];
            defaults(o, style, strings == null ? null : Arrays.copyOf(strings, strings.length, String[].class),
                    (double[]) a[k + 3]);
            // An object brought back (undo of a delete) keeps its properties but takes its place from the editor.
            apply(o, a[k + 6], a[k + 7]);
            o.setPropertyValue("Position", rect((double[]) a[k + 3]));
            o.setChildIndex(0);
            ((MObjectProxy) a[k + 2]).updateProxy(o);
            made.add(o);
            Object[] pair = pair(o);
            out[6 * i] = handle(o);
            out[6 * i + 1] = o;
            out[6 * i + 2] = o;
            out[6 * i + 3] = pair[0];
            out[6 * i + 4] = pair[1];
            out[6 * i + 5] = callbackNames(o);
        }
        return out;
    }

    /** move: handles, types, styles, then 4 positions an object or one displacement (x right, y down). */
    private static Object[] move(Object[] a) {
        Object[] handles = (Object[]) a[1];
        double[] pos = (double[]) a[4];
        Object[] out = outputs(2 * handles.length);
        for (int i = 0; i < handles.length; i++) {
            UDDObject o = object(handles[i]);
            if (o == null) {
                continue;
            }
            double[] p = position(o);
            if (pos.length == 2) {
                p[0] += pos[0];
                p[1] -= pos[1];
            } else {
                p = Arrays.copyOfRange(pos, 4 * i, 4 * i + 4);
            }
            o.setPropertyValue("Position", rect(p));
            Object[] pair = pair(o);
            out[2 * i] = pair[0];
            out[2 * i + 1] = pair[1];
        }
        return out;
    }

    /** copy: copies of the objects into a buffer figure; 2 outputs: the copies' handles and the buffer figure. */
    private static Object[] copyToBuffer(Object[] a) {
        Object[] handles = (Object[]) a[1];
        UDDObject buffer = object(a[2]);
        if (buffer == null) {
            buffer = newFigure();
        }
        for (UDDObject c : buffer.getChildren()) {
            delete(c);
        }
        Object[] copies = new Object[handles.length];
        for (int i = 0; i < handles.length; i++) {
            copies[i] = handle(copy(object(handles[i]), buffer));
        }
        return new Object[] {copies, handle(buffer)};
    }

    /**
     * duplicate: objects, parent, x/y, mode. 'duplicate' copies each object next to itself, displaced by x/y;
     * 'paste' copies clipboard objects into the parent with their top left at x/y. 6 outputs (see added).
     */
    private static Object[] duplicate(Object[] a) {
        Object[] sources = (Object[]) a[1];
        double[] xy = (double[]) a[3];
        boolean paste = "paste".equals(a[4]);
        UDDObject target = paste ? object(a[2]) : null;
        double left = Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        for (Object s : sources) {
            double[] p = position(object(s));
            left = Math.min(left, p[0]);
            top = Math.max(top, p[1] + p[3]);
        }
        List<UDDObject> tops = new ArrayList<>();
        for (Object s : sources) {
            UDDObject o = object(s);
            UDDObject parent = paste ? target : o.browseableParent();
            UDDObject c = copy(o, parent);
            double[] p = position(c);
            if (paste) {
                double height = position(target)[3];
                p[0] = xy[0] + (p[0] - left);
                p[1] = height - xy[1] - (top - p[1]);
            } else {
                p[0] += xy[0];
                p[1] -= xy[1];
            }
            c.setPropertyValue("Position", rect(p));
            c.setChildIndex(0);
            tops.add(c);
        }
        List<UDDObject> all = new ArrayList<>();
        for (UDDObject c : tops) {
            all.add(c);
            layoutObjects(c, all);
        }
        return added(all, tops);
    }

    /** Z-order: the first child is in front (new objects come in front). */
    private static void reorder(UDDObject o, String action, int steps) {
        List<UDDObject> siblings = o.browseableParent().getChildren();
        int i = siblings.indexOf(o);
        switch (action) {
            case "moveToFront": o.setChildIndex(0); break;
            case "moveToBack": o.setChildIndex(siblings.size() - 1); break;
            case "moveForward": case "moveNForward": o.setChildIndex(Math.max(0, i - steps)); break;
            default: o.setChildIndex(i + steps); break;
        }
    }

    /** save/saveAs: writes the figure to its file (asking for one when it has none or for saveAs). */
    private static void save(UDDObject fig, boolean ask) throws Exception {
        String name = (String) fig.getPropertyValue("FileName");
        File file = name == null || name.isEmpty() ? null : new File(name);
        if (ask || file == null) {
            file = FileDialogs.choose(EDITORS.get(fig), true, "Save As", file);
            if (file == null) {
                return;
            }
            if (!file.getName().contains(".")) {
                file = new File(file.getPath() + ".fig");
            }
        }
        LayoutFile.write(fig, file);
        fig.setPropertyValue("FileName", file.getAbsolutePath());
        host("saved " + file.getAbsolutePath());
        LayoutEditor editor = EDITORS.get(fig);
        if (editor != null) {
            editor.writeCompleted(file);
        }
    }

    // ----- menueditfunc -----

    static Object menueditfunc(Object[] a) throws Exception {
        String action = (String) a[0];
        switch (action) {
            case "getMenuStructure": {
                UDDObject fig = object(a[1]);
                MenuEditor editor = (MenuEditor) a[2];
                MenuNode menus = new MenuNode();
                MenuNode contextMenus = new MenuNode();
                for (UDDObject c : fig.getChildren()) {
                    if (c.getClassName().equals("uimenu")) {
                        menus.addChild(menuNode(c, editor));
                    } else if (c.getClassName().equals("uicontextmenu")) {
                        contextMenus.addChild(menuNode(c, editor));
                    }
                }
                List<Object> all = new ArrayList<>();
                menus(fig, all, new ArrayList<>());
                return new Object[] {fig, menus, contextMenus, Integer.toString(all.size())};
            }
            case "doNewMenu":
            case "doNewContextMenu": {
                UDDObject parent = object(a[1]);
                boolean context = action.equals("doNewContextMenu");
                UDDObject m = create(context ? "uicontextmenu" : "uimenu", parent);
                defaults(m, null, new String[] {(String) a[2]}, null);
                MenuNode node = new MenuNode(context ? MenuNode.UICONTEXTMENU : MenuNode.UIMENU, handle(m)[0], m,
                        (MenuEditor) a[3]);
                return new Object[] {node, m, parent};
            }
            case "doGetProperty":
                return pair(object(a[1]));
            case "doSetProperty":
                object(a[1]).setPropertyValue((String) a[2], a[3]);
                return null;
            case "updateTag": {
                for (Object h : (Object[]) a[1]) {
                    object(h).setPropertyValue("Tag", a[2]);
                }
                return null;
            }
            case "doMoveUp":
            case "doMoveDown":
            case "doMoveForward":
            case "doMoveBackward":
                moveMenu(object(a[2]), action);
                return null;
            default:
                host(action + " " + Arrays.deepToString(Arrays.copyOfRange(a, 1, a.length)));
                return null;
        }
    }

    private static MenuNode menuNode(UDDObject m, MenuEditor editor) {
        MenuNode node = new MenuNode(m.getClassName().equals("uicontextmenu") ? MenuNode.UICONTEXTMENU : MenuNode.UIMENU,
                handle(m)[0], m, editor);
        for (UDDObject c : m.getChildren()) {
            if (c.getClassName().equals("uimenu")) {
                node.addChild(menuNode(c, editor));
            }
        }
        return node;
    }

    private static List<UDDObject> menuSiblings(UDDObject parent, String className) {
        List<UDDObject> list = new ArrayList<>();
        if (parent != null) {
            for (UDDObject c : parent.getChildren()) {
                if (c.getClassName().equals(className)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** Moves a menu as the menu editor's tree does: up/down among its siblings, forward into, backward out of. */
    private static void moveMenu(UDDObject m, String action) {
        UDDObject parent = m.browseableParent();
        List<UDDObject> siblings = menuSiblings(parent, m.getClassName());
        int i = siblings.indexOf(m);
        UDDObject parentsParent = parent.browseableParent();
        List<UDDObject> parents = menuSiblings(parentsParent, parent.getClassName());
        int p = parents.indexOf(parent);
        switch (action) {
            case "doMoveUp":
                if (i > 0) {
                    place(m, parent, siblings.get(i - 1), 0);
                } else if (p > 0) {
                    place(m, parents.get(p - 1), null, 0);
                }
                break;
            case "doMoveDown":
                if (i + 1 < siblings.size()) {
                    place(m, parent, siblings.get(i + 1), 1);
                } else if (p >= 0 && p + 1 < parents.size()) {
                    UDDObject next = parents.get(p + 1);
                    List<UDDObject> first = menuSiblings(next, "uimenu");
                    place(m, next, first.isEmpty() ? null : first.get(0), 0);
                }
                break;
            case "doMoveForward":
                if (i > 0) {
                    place(m, siblings.get(i - 1), null, 0);
                } else if (p > 0) {
                    place(m, parents.get(p - 1), null, 0);
                } else if (p >= 0 && p + 1 < parents.size()) {
                    place(m, parents.get(p + 1), null, 0);
                }
                break;
            default:
                if (parentsParent != null && !"figure".equals(parent.getClassName())) {
                    place(m, parentsParent, parent, 1);
                }
                break;
        }
    }

    /** Puts the menu under the parent, before (0) or after (1) the reference child, or last when there is none. */
    private static void place(UDDObject m, UDDObject parent, UDDObject reference, int after) {
        m.setParent(parent);
        if (reference != null) {
            m.setChildIndex(parent.getChildren().indexOf(reference) + after);
        }
    }
}
