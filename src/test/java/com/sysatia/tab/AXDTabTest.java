/*
 * Tests the tab plug-in end to end: each test builds a fresh console server over a temporary
 * plugins folder, loads the plug-in through the test class loader and types console lines into it.
 * Each test sends lines through run, which clears the captured output first, so it returns only
 * what those lines printed. The edit helper rewrites the config.yml that enabling wrote and then
 * reloads it as the console. Lines such as join, tick and show are handled by the console server,
 * so a player's tab list is checked as the header and footer it stores, printed as two lines.
 */
package com.sysatia.tab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ConsoleServer;

/** Drives the stand-in server, with the plug-in loaded from the built classes. */
class AXDTabTest {

    /**
     * JUnit gives each test a new empty folder, so the default config.yml is written afresh and no
     * edit carries over to the next test.
     */
    @TempDir
    File plugins;
    /**
     * Holds everything since the server was made, so the startup lines printed during load stay
     * here until the first run resets it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;
    private Path config;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(plugins, new PrintStream(output, true, UTF_8));
        // Loading through this class's loader finds plugin.yml and config.yml among the built
        // resources instead of in a jar.
        server.load(getClass().getClassLoader());
        // The data folder is named after the name in plugin.yml, which must be AXDTab for this
        // path to match.
        config = plugins.toPath().resolve("AXDTab/config.yml");
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(UTF_8);
    }

    /** Replaces text in the written config.yml, pairs of old and new, then reloads as the console. */
    private String edit(String... pairs) throws Exception {
        String text = Files.readString(config);
        // Pairs apply in order to the whole text, and replace changes every occurrence, so a
        // pattern must occur only once to touch just one setting.
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        Files.writeString(config, text);
        return run("axdtab reload");
    }

    @Test
    void enableWritesDefaultConfigRegistersCommandAndStartsTimer() throws Exception {
        // This was printed by load in start, before any run reset the buffer, so it is read from
        // the buffer directly.
        assertTrue(output.toString(UTF_8).contains("Tab updater started with interval: 20 ticks"));
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8), Files.readString(config));
        assertFalse(run("axdtab info").contains("Unknown command"));
    }

    @Test
    void timerDrawsEachPlayersHeaderAndFooter() {
        run("join Alex 120 world 10 64 -3", "join Bob");
        // With a 20-tick timer, 19 ticks are not yet a run, so Alex still shows the count drawn
        // when he joined, which was 1 because Bob had not yet joined.
        assertTrue(run("tick 19", "show Alex").contains("Players: §b1"));
        // The twentieth tick redraws with 2 players; ping 120 is drawn yellow and the world named
        // world is shown as overworld.
        assertEquals("\n§b§lYour server\n§7━━━━━━━━━━━━━━━━━━━━\n§7Ping: §e120ms §7| §fAlex\n§7X: §b10§7 Y: §b64§7 Z: §b-3\n\n"
                + "\n§7Players: §b2§7 | §aoverworld\n§7━━━━━━━━━━━━━━━━━━━━\n\n", run("tick", "show Alex"));
    }

    @Test
    void joiningPlayerIsDrawnAtOnce() {
        // Join defaults to ping 20, which falls in the green band.
        assertTrue(run("join Alex", "show Alex").contains("§7Ping: §a20ms §7| §fAlex"));
    }

    @Test
    void noArgumentPrintsHelp() {
        String help = run("axdtab");
        assertTrue(help.contains("AXD Tab Commands") && help.contains("§a/axdtab §breload §7- Reload configuration"));
    }

    @Test
    void reloadReadsEditedFile() throws Exception {
        // The reload's last line must carry the edited message, so the reply text comes from the
        // file; &6Sky is coloured into §6Sky.
        assertTrue(edit("Configuration reloaded!", "Done!", "\"Your server\"", "\"&6Sky\"").endsWith("§b§l[AXDTab] §r§aDone!\n"));
        assertTrue(run("join Alex", "show Alex").contains("§b§l§6Sky\n"));
    }

    @Test
    void toggleTurnsDrawingOffAndOn() throws Exception {
        assertTrue(run("axdtab toggle").contains("Tab updater stopped"));
        // Debug is turned on so any redraw would print; the reload happens while the updater is
        // off, and the empty output plus null header and footer show that neither the timer nor
        // the join drew Alex.
        edit("debug: false", "debug: true");
        assertEquals("null\nnull\n", run("join Alex", "tick 40", "show Alex"));
        assertTrue(run("axdtab toggle").contains("§a✓ Tab List has been §aEnabled"));
        String tab = run("tick 20", "show Alex");
        // When "updated" is absent both indexes are -1, so this allows at most one debug line in
        // the 20 ticks after turning back on.
        assertTrue(tab.contains("§fAlex") && tab.indexOf("updated") == tab.lastIndexOf("updated"));
    }

    @Test
    void infoAndVersionPrintVersionAuthorAndToggleState() {
        String info = run("axdtab info");
        assertTrue(info.contains("Version: §b1.0.0") && info.contains("Author: §bSysatia") && info.contains("TAB API: §b§aEnabled"));
        run("axdtab toggle");
        assertTrue(run("axdtab version").contains("TAB API: §b§cDisabled"));
    }

    @Test
    void unknownSubCommandPrintsMessage() {
        assertEquals("§b§l[AXDTab] §r§cUnknown command!\n", run("axdtab foo"));
    }

    @Test
    void completesFirstArgument() {
        // Completion splits on single spaces and keeps empty parts, so the trailing space passes
        // one empty argument; an op holds every permission, so all four subcommands are offered.
        assertEquals("[toggle, reload, info, version]\n", run("join Alex", "op Alex", "complete Alex axdtab "));
    }

    @Test
    void stopStopsTimer() throws Exception {
        edit("debug: false", "debug: true");
        run("join Alex");
        assertTrue(run("tick 20").contains("Tab updated for Alex"));
        assertTrue(run("stop").contains("Tab updater stopped"));
        // The hundred ticks after stop run no redraw, so disabling must have cancelled the timer.
        assertFalse(run("tick 100").contains("Tab updated"));
    }

    @Test
    void playerWithoutPermissionIsRefusedAndNotOffered() throws Exception {
        run("join Alex");
        // The file is overwritten without a reload; the later tab still showing Your server proves
        // the refused reload did not reread it.
        Files.writeString(config, "server:\n  name: Sky\n");
        assertEquals("[to Alex] §b§l[AXDTab] §r§cYou do not have permission!\n", run("as Alex axdtab reload"));
        assertEquals("[to Alex] §b§l[AXDTab] §r§cYou do not have permission!\n", run("as Alex axdtab toggle"));
        String tab = run("tick 20", "show Alex");
        assertTrue(tab.contains("Your server") && tab.contains("§fAlex"));
        // Without op only info and version are offered; V still matches version, and nothing is
        // offered for a second argument.
        assertEquals("[info, version]\n[version]\n[]\n", run("complete Alex axdtab ", "complete Alex axdtab V", "complete Alex axdtab info "));
    }

    @Test
    void pingColourBands() {
        run("join A 99", "join B 100", "join C 149", "join D 150");
        // Each boundary is checked: 99 green, 100 and 149 yellow, 150 red.
        assertTrue(run("show A", "show B", "show C", "show D").matches("(?s).*§a99ms.*§e100ms.*§e149ms.*§c150ms.*"));
    }

    @Test
    void worldColourAndName() {
        run("join A 20 world", "join B 20 DIM_Nether", "join C 20 world_the_end", "join D 20 Lobby");
        // Lobby matches none of the three worlds, so it keeps its own name in grey.
        assertTrue(run("show A", "show B", "show C", "show D").matches("(?s).*§aoverworld.*§cnether.*§5the_end.*§7Lobby.*"));
    }

    @Test
    void coordinatesAndLinksFollowSettings() throws Exception {
        // Coordinates off drops the X line, and a set discord link adds its line, while no Shop
        // line appears.
        edit("show-coordinates: true", "show-coordinates: false", "discord: \"\"", "discord: \"d.gg/x\"");
        String tab = run("join Alex", "show Alex");
        assertTrue(!tab.contains("X: ") && tab.contains("§7🔗 Discord: §bd.gg/x\n") && !tab.contains("Shop"));
        // Including discord in the pattern picks the enabled flag just before it, and with that
        // flag off no Discord line is drawn.
        edit("enabled: true\n  discord", "enabled: false\n  discord");
        assertFalse(run("join Bob", "show Bob").contains("Discord"));
    }

    @Test
    void reloadRestartsTimerWithNewIntervalAndDisabledTablistSchedulesNothing() throws Exception {
        // After the reload the first run comes at tick 20, and the next only at tick 60; the 39
        // ticks in between run nothing.
        assertTrue(edit("debug: false", "debug: true", "update-interval: 20", "update-interval: 40").contains("interval: 40 ticks"));
        run("join Alex");
        assertTrue(run("tick 20").contains("Tab updated for Alex"));
        assertFalse(run("tick 39").contains("Tab updated"));
        assertTrue(run("tick 1").contains("Tab updated for Alex"));
        // The enabled flag followed by a comment line is switched off, and after that reload no
        // run prints in 100 ticks.
        edit("enabled: true\n  #", "enabled: false\n  #");
        assertFalse(run("tick 100").contains("Tab updated"));
    }
}
