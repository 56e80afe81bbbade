// Host-shell commands of the search library, product discovery and the project API: the host's calls that start
// each job.
package host;

import com.mathworks.product.Product;
import com.mathworks.product.dao.ProductDaoFactory;
import com.mathworks.product.dao.config.file.FileDaoConfig;
import com.mathworks.product.util.ProductIdentifier;
import com.mathworks.project.api.Command;
import com.mathworks.project.api.CommandExecutionException;
import com.mathworks.project.api.CommandStatus;
import com.mathworks.project.api.ProcessWrapper;
import com.mathworks.project.api.ProcessWrapperApi;
import com.mathworks.search.HighlightProvider;
import com.mathworks.search.IndexDocument;
import com.mathworks.search.SearchCriteria;
import com.mathworks.search.SearchHighlight;
import com.mathworks.search.SearchLanguage;
import com.mathworks.search.SearchResult;
import com.mathworks.search.SearchResultsEngine;
import com.mathworks.search.SearchStringParseException;
import com.mathworks.search.SearchStringParser;
import com.mathworks.search.SearchSuggestions;
import com.mathworks.search.facet.FacetResult;
import com.mathworks.search.facet.SimpleFacetResultCollector;
import com.mathworks.search.lucene.FileSystemIndexLocation;
import com.mathworks.search.lucene.IndexLocation;
import com.mathworks.search.lucene.LuceneBatchIndexer;
import com.mathworks.search.lucene.LuceneMultiIndexMerger;
import com.mathworks.search.lucene.LuceneSearchEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class SearchCommands {

    private SearchCommands() {
    }

    static void register() {
        HostShell.add("index", "DIR INDEX: indexes the .txt files under DIR into the index folder INDEX",
                (a, out) -> index(Paths.get(a.get(0)), a.get(1), out));
        HostShell.add("merge", "DEST INDEX...: merges indexes into DEST",
                (a, out) -> merge(a, out));
        HostShell.add("search", "INDEX TEXT: ranked hits with snippets, then hits per folder",
                (a, out) -> search(a.get(0), String.join(" ", a.subList(1, a.size())), out));
        HostShell.add("suggest", "INDEX TEXT: completions of typed text",
                (a, out) -> suggest(a.get(0), String.join(" ", a.subList(1, a.size())), out));
        HostShell.add("products", "contents|installer [ROOT]: installed products under a host root",
                (a, out) -> products(a, out));
        HostShell.add("product", "NAME|FLEXNAME|BASECODE|NUMBER: looks a product up",
                (a, out) -> product(String.join(" ", a), out));
        HostShell.add("split", "COMMAND-LINE: splits a command line as the project API does",
                (a, out) -> out.println(Arrays.toString(ProcessWrapperApi.parse(String.join(" ", a)))));
        HostShell.add("run-command", "COMMAND-LINE: runs a program through the project API's process wrapper",
                (a, out) -> runCommand(String.join(" ", a), out));
    }

    static String hostRoot() {
        return System.getProperty("host.root", "stubs/root");
    }

    private static void index(Path dir, String index, PrintStream out) throws Exception {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList());
        }
        LuceneBatchIndexer indexer = new LuceneBatchIndexer(new FileSystemIndexLocation(index, true), SearchLanguage.ENGLISH);
        indexer.openIndex();
        for (Path file : files) {
            IndexDocument<DocField> doc = new IndexDocument<DocField>();
            String name = file.getFileName().toString();
            doc.addFieldValue(DocField.TITLE, name.substring(0, name.length() - 4));
            doc.addFieldValue(DocField.BODY, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            Path folder = dir.relativize(file).getParent();
            doc.addFieldValue(DocField.FOLDER, folder == null ? "." : folder.toString());
            indexer.addDocument(doc);
        }
        indexer.closeIndex();
        out.println("indexed " + files.size() + " documents into " + index);
    }

    private static void merge(List<String> a, PrintStream out) throws Exception {
        List<IndexLocation> sources = new ArrayList<IndexLocation>();
        for (String source : a.subList(1, a.size())) {
            sources.add(new FileSystemIndexLocation(source, false));
        }
        new LuceneMultiIndexMerger(new FileSystemIndexLocation(a.get(0), true), sources).doMerge();
        out.println("merged " + sources.size() + " indexes into " + a.get(0));
    }

    private static LuceneSearchEngine engine(String index) {
        if (!new File(index).isDirectory()) {
            throw new IllegalArgumentException("no index at " + index);
        }
        return new LuceneSearchEngine(SearchLanguage.ENGLISH, Arrays.asList(DocField.TITLE, DocField.BODY),
                new FileSystemIndexLocation(index, false));
    }

    private static void search(String index, String text, PrintStream out) throws Exception {
        SearchCriteria criteria;
        try {
            criteria = SearchStringParser.buildSearchCriteria(text);
        } catch (SearchStringParseException e) {
            out.println("cannot search: " + e.getType());
            return;
        }
        LuceneSearchEngine engine = engine(index);
        SearchResultsEngine<SearchResult> results = SearchResultsEngine.createResultsEngine(engine);
        results.openIndex();
        try {
            HighlightProvider snippets = new HighlightProvider(criteria.getExpression(), 160);
            int n = 0;
            for (SearchResult hit : results.search(criteria)) {
                out.printf("%d. %s (%s) score %.3f%n", ++n, hit.getFieldValue("title"), hit.getFieldValue("folder"), hit.getScore());
                for (SearchHighlight snippet : snippets.getHighlights(hit.getFieldValue("body"))) {
                    out.println("   " + snippet.toString("[", "]").trim());
                }
            }
            out.println(n + " hits");
            SimpleFacetResultCollector<String> facets =
                    SimpleFacetResultCollector.createCollector(r -> Collections.singletonList(r.getFieldValue("folder")));
            engine.search(criteria, facets);
            for (FacetResult<String> facet : facets.getResults()) {
                out.println("folder " + facet.getCategory() + ": " + facet.getNumResults());
            }
        } finally {
            results.closeIndex();
        }
    }

    private static void suggest(String index, String text, PrintStream out) throws Exception {
        SearchResultsEngine<SearchResult> results = SearchResultsEngine.createResultsEngine(engine(index));
        results.openIndex();
        try {
            SearchSuggestions suggestions = results.suggest(DocField.BODY, text, 10);
            for (SearchHighlight suggestion : suggestions.getSuggestions()) {
                out.println(suggestion.toString("[", "]"));
            }
            out.println(suggestions.getTotal() + " suggestions");
        } finally {
            results.closeIndex();
        }
    }

    private static void products(List<String> a, PrintStream out) {
        ProductDaoFactory.Source source = a.get(0).equals("installer")
                ? ProductDaoFactory.Source.PRODUCT_DATA_FILE : ProductDaoFactory.Source.CONTENTSM;
        FileDaoConfig config = new FileDaoConfig(a.size() > 1 ? a.get(1) : hostRoot());
        for (Product p : ProductDaoFactory.createProductDao(source, config).getInstalledProducts()) {
            out.println(p.getBitNumber() + " " + p.getName() + " " + p.getVersion() + " " + p.getRelease() + " " + p.getDate());
        }
    }

    private static void product(String key, PrintStream out) {
        ProductIdentifier id = key.matches("\\d+") ? ProductIdentifier.get(Integer.parseInt(key)) : ProductIdentifier.get(key);
        out.println(id == null ? "no product " + key
                : id.getBitNum() + " " + id.getName() + " " + id.getFlexName() + " " + id.getBaseCode());
    }

    private static void runCommand(String line, PrintStream out) {
        ProcessWrapperApi.setImplementationClass(ShellProcessWrapper.class);
        CommandStatus status = new CommandStatus() {
            @Override
            public void finished() {
                out.println("finished");
            }

            @Override
            public void failed(CommandExecutionException exception) {
                out.println("failed: " + exception.getCause());
            }

            @Override
            public void canceled() {
                out.println("canceled");
            }

            @Override
            public void printOutputLine(String text) {
                out.println("out: " + text);
            }

            @Override
            public void printErrorLine(String text) {
                out.println("err: " + text);
            }
        };
        ProcessWrapperApi.wrap(new ProgramCommand(ProcessWrapperApi.parse(line)), line, status, "shell-1").execute();
    }

    /** The host's command: runs a program and reports its output lines and end state. */
    static final class ProgramCommand implements Command {
        private final String[] words;
        private volatile Process process;

        ProgramCommand(String[] words) {
            this.words = words;
        }

        @Override
        public void execute(CommandStatus status) {
            try {
                process = new ProcessBuilder(words).start();
                Thread errors = new Thread(() -> copy(new BufferedReader(new InputStreamReader(process.getErrorStream())), status, true));
                errors.start();
                copy(new BufferedReader(new InputStreamReader(process.getInputStream())), status, false);
                int code = process.waitFor();
                errors.join();
                if (code == 0) {
                    status.finished();
                } else {
                    status.failed(new CommandExecutionException(this, new IllegalStateException("exit code " + code)));
                }
            } catch (Exception e) {
                status.failed(new CommandExecutionException(this, e));
            }
        }

        private static void copy(BufferedReader in, CommandStatus status, boolean errors) {
            try (BufferedReader reader = in) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (errors) {
                        status.printErrorLine(line);
                    } else {
                        status.printOutputLine(line);
                    }
                }
            } catch (Exception e) {
                status.printErrorLine(e.toString());
            }
        }

        @Override
        public void cancel() {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** The host's process wrapper that the project API builds by reflection. */
    public static final class ShellProcessWrapper implements ProcessWrapper {
        private final Command command;
        private final CommandStatus status;

        public ShellProcessWrapper(Command command, String label, CommandStatus status, String processId) {
            this.command = command;
            this.status = status;
        }

        @Override
        public void execute() {
            command.execute(status);
        }

        @Override
        public void cancel() {
            command.cancel();
            status.canceled();
        }
    }
}
