package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import org.w3c.dom.Element;

/**
 * The page of a bus (GPIB, VXI, GPIB-VXI, PXI): its scan finds the bus' boards or chassis (the
 * host answers address, resource name and alias of each), and each becomes a node holding the
 * page of that board, which scans for its instruments. The saved configuration holds the boards
 * (Type BUSboard) and the instruments of each (Type BUS).
 */
abstract class BusPage extends BoardPage {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String boardLabel;
    private final String tag;
    private final String helpPage;

    /**
     * @param busName the bus in the host's helpers (find<busName>Boards, identify<busName>Instruments)
     * @param type the bus in the saved configuration
     * @param path the tree path of the bus node
     * @param boardLabel what a board node is called before its address ("Board", "Chassis")
     * @param tag the bus node's scan menu text, which its board nodes carry too
     * @param helpPage the help page of the bus and its boards
     * @param headings the board table's columns: address, resource name, alias
     */
    BusPage(InstrumentControlBrowser browser, String busName, String type, String[] path, String boardLabel,
            String tag, String helpPage, String[] headings) {
        super(browser, "", "", "", TMStringUtil.getDate());
        this.busName = busName;
        this.type = type;
        this.path = path;
        this.boardLabel = boardLabel;
        this.tag = tag;
        this.helpPage = helpPage;
        this.headings = headings;
        statusMessage = "Scanning for " + path[path.length - 1] + " hardware";
        init();
    }

    protected Object[] getScanArguments() {
        return new Object[] {"privateBrowserHelper", "find" + busName + "Boards"};
    }

    /** The page of a board found. */
    protected BoardPage createBoardPage(String boardAddress, String boardResourceName, String boardAlias,
            String scanDate) {
        BoardPage page = new BoardPage(browser, boardAddress, boardResourceName, boardAlias, scanDate);
        page.init();
        return page;
    }

    /** A board's node (found again, or made with the board's page). */
    protected BrowserTreeNode createRowNode(int index, Object[] row, String scanDate) {
        String boardAddress = (String) row[0];
        String boardAlias = (String) row[2];
        String name = boardLabel + " " + boardAddress + (boardAlias.equals("") ? "" : " (" + boardAlias + ")");
        BrowserTreeNode node = browser.getNode(path, name);
        if (node != null) {
            return node;
        }
        BoardPage page = createBoardPage(boardAddress, (String) row[1], boardAlias, scanDate);
        page.busName = busName;
        page.statusMessage = "Scanning for " + path[path.length - 1] + " instruments";
        page.path = new String[path.length + 1];
        System.arraycopy(path, 0, page.path, 0, path.length);
        page.path[path.length] = name;

        node = new BrowserTreeNode(name, browser);
        node.setType(InstrumentControlBrowser.INTERFACE_NODE);
        node.setTag(tag);
        node.setPanel(page);
        node.setUserData(page);
        node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\" + helpPage);
        node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", type + "_board");
        browser.addNode(name, path, node);
        return node;
    }

    /** Writes the boards, each followed by its instruments. */
    public void save(BrowserConfigFileWriter writer, Element parent) {
        save(writer, parent, type + "board");
        for (BrowserTreeNode node : lastNodes) {
            ((BoardPage) node.getPanel()).save(writer, parent, type);
        }
    }

    /** Adds a saved board. */
    public void load(String lastScanDate, Element element) {
        load("", lastScanDate, "", element);
    }

    /** Adds a saved instrument to its board's page (the board is loaded first). */
    public void load(String identification, String lastScanDate, Element element) {
        String boardAddress = element.getAttribute("BoardAddress");
        String boardAlias = element.getAttribute("Alias");
        for (BrowserTreeNode node : lastNodes) {
            BoardPage page = (BoardPage) node.getPanel();
            if (page.address.equals(boardAddress) && page.alias.equals(boardAlias)) {
                page.load(boardAddress, lastScanDate, boardAlias, element);
                return;
            }
        }
    }
}
