// Stand-in for Catnip's net.createmod.catnip.lang.Lang: entry point of the text builder.
package net.createmod.catnip.lang;

public final class Lang {
    private Lang() {
    }

    public static LangBuilder builder(String namespace) {
        return new LangBuilder(namespace);
    }
}
