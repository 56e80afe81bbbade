// The host's search fields for the documents the host shell indexes: a file's name, its text and its folder.
package host;

import com.mathworks.search.BooleanSearchOperator;
import com.mathworks.search.SearchField;

enum DocField implements SearchField<DocField> {
    TITLE("title", true, 2f),
    BODY("body", true, 1f),
    FOLDER("folder", false, 1f);

    private final String name;
    private final boolean analyzed;
    private final float weight;

    DocField(String name, boolean analyzed, float weight) {
        this.name = name;
        this.analyzed = analyzed;
        this.weight = weight;
    }

    @Override
    public String getFieldName() {
        return name;
    }

    @Override
    public boolean isIndexed() {
        return true;
    }

    @Override
    public boolean isStored() {
        return true;
    }

    @Override
    public boolean isAnalyzed() {
        return analyzed;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public BooleanSearchOperator getBooleanOperator() {
        return BooleanSearchOperator.SHOULD_OCCUR;
    }

    @Override
    public DocField getSearchField() {
        return this;
    }
}
