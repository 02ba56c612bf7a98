package unnamed;

public class ItemFactory
{
    public static final EmptyItems EMPTY = new EmptyItems();

    // Created once when the class loads; the instance is not kept.
    static
    {
        new ItemBuilder();
    }

    public static EmptyItems of(ItemSource source)
    {
        // Any count below one, including a negative count, returns the shared EMPTY.
        if (source.getCount() < 1) return EMPTY;
        return new EmptyItems(source);
    }
}
