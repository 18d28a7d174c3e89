/**
 * Declares the named module core.tool: the platform and optional libraries it reads, the
 * ResourceLoader service it both consumes and supplies, and the packages other modules may use.
 * Plain requires must resolve at startup, while static ones are needed only to compile. The
 * service is looked up through the uses clause and is satisfied in part by
 * alvelia.ModuleResources. Any package not named in an exports line stays encapsulated, even its
 * public types.
 */
module core.tool {
    // A plain requires makes the JDK module mandatory at both compile and run time; if it is
    // missing from the runtime image, the module graph fails to resolve before any code runs.
    requires java.desktop;
    requires java.naming;
    requires java.sql;
    // requires static is compile-time only: at run time these modules are read only if something
    // else resolves them, otherwise the first use of one of their classes throws
    // NoClassDefFoundError.
    requires static com.sun.jna;
    requires static jinput;
    requires static mac.widgets;
    requires static swingx.autocomplete;
    requires static java.xml.soap;

    // ServiceLoader calls made from inside this module need this clause; without it, loading
    // ResourceLoader throws ServiceConfigurationError.
    uses com.torvibex.tool.resource.ResourceLoader;

    // ModuleResources must implement ResourceLoader and offer a public no-arg constructor or a
    // public static provider method, or compilation fails; ServiceLoader then finds it whenever
    // this module is on the module path.
    provides com.torvibex.tool.resource.ResourceLoader with alvelia.ModuleResources;

    exports com.torvibex.tool;
    exports alvelia;

    // These exports are unqualified, so any module reading core.tool can use the packages' public
    // types, but none is opened for deep reflection. Each listed package must exist and be
    // non-empty here, so removing a package means deleting its line too.
    exports com.torvibex.tool.action;
    exports com.torvibex.tool.animation;
    exports com.torvibex.tool.animation.easing;
    exports com.torvibex.tool.application;
    exports com.torvibex.tool.argument;
    exports com.torvibex.tool.bitsource;
    exports com.torvibex.tool.buffer;
    exports com.torvibex.tool.buffers;
    exports com.torvibex.tool.cache;
    exports com.torvibex.tool.clipboard;
    exports com.torvibex.tool.collection;
    exports com.torvibex.tool.compression;
    exports com.torvibex.tool.compression.method;
    exports com.torvibex.tool.connection;
    exports com.torvibex.tool.counter;
    exports com.torvibex.tool.cursor;
    exports com.torvibex.tool.datakey;
    exports com.torvibex.tool.dataobject;
    exports com.torvibex.tool.dataobject.binary;
    exports com.torvibex.tool.dataobject.datakey;
    exports com.torvibex.tool.dataobject.soap;
    exports com.torvibex.tool.dataobject.standard;
    exports com.torvibex.tool.dataobject.util;
    exports com.torvibex.tool.deviceattitude;
    exports com.torvibex.tool.dialog;
    exports com.torvibex.tool.document;
    exports com.torvibex.tool.encryption;
    exports com.torvibex.tool.exception;
    exports com.torvibex.tool.exit;
    exports com.torvibex.tool.expression;
    exports com.torvibex.tool.extension;
    exports com.torvibex.tool.file;
    exports com.torvibex.tool.gamepad;
    exports com.torvibex.tool.gamepad.jinput;
    exports com.torvibex.tool.generic;
    exports com.torvibex.tool.gradient;
    exports com.torvibex.tool.grid;
    exports com.torvibex.tool.http;
    exports com.torvibex.tool.http.har;
    exports com.torvibex.tool.http.query;
    exports com.torvibex.tool.http.streams;
    exports com.torvibex.tool.http.websocket;
    exports com.torvibex.tool.identifier;
    exports com.torvibex.tool.image;
    exports com.torvibex.tool.image.buffer;
    exports com.torvibex.tool.image.cache;
    exports com.torvibex.tool.image.images;
    exports com.torvibex.tool.image.images.util;
    exports com.torvibex.tool.image.operation;
    exports com.torvibex.tool.image.raster;
    exports com.torvibex.tool.image.sample;
    exports com.torvibex.tool.image.sample.function;
    exports com.torvibex.tool.image.thumbnail;
    exports com.torvibex.tool.image.tile;
    exports com.torvibex.tool.image.transfer;
    exports com.torvibex.tool.image.util;
    exports com.torvibex.tool.image.util.colormap;
    exports com.torvibex.tool.io;
    exports com.torvibex.tool.io.remote;
    exports com.torvibex.tool.itemio;
    exports com.torvibex.tool.launch.control;
    exports com.torvibex.tool.layout;
    exports com.torvibex.tool.library;
    exports com.torvibex.tool.license;
    exports com.torvibex.tool.login;
    exports com.torvibex.tool.mapcompression;
    exports com.torvibex.tool.mapping;
    exports com.torvibex.tool.memory;
    exports com.torvibex.tool.message;
    exports com.torvibex.tool.mouse;
    exports com.torvibex.tool.mouse.touch;
    exports com.torvibex.tool.mutable;
    exports com.torvibex.tool.naming;
    exports com.torvibex.tool.network;
    exports com.torvibex.tool.palette;
    exports com.torvibex.tool.pattern;
    exports com.torvibex.tool.preference;
    exports com.torvibex.tool.progress;
    exports com.torvibex.tool.promise;
    exports com.torvibex.tool.resource;
    exports com.torvibex.tool.resource.ext;
    exports com.torvibex.tool.resources;
    exports com.torvibex.tool.setting;
    exports com.torvibex.tool.start;
    exports com.torvibex.tool.status;
    exports com.torvibex.tool.stream;
    exports com.torvibex.tool.table;
    exports com.torvibex.tool.tablemodel;
    exports com.torvibex.tool.task;
    exports com.torvibex.tool.test;
    exports com.torvibex.tool.timer;
    exports com.torvibex.tool.ui;
    exports com.torvibex.tool.ui.animate;
    exports com.torvibex.tool.ui.border;
    exports com.torvibex.tool.ui.component;
    exports com.torvibex.tool.ui.plaf;
    exports com.torvibex.tool.update;
    exports com.torvibex.tool.websocket;
    exports com.torvibex.tool.wizard;
    exports com.torvibex.tool.wizard2;
    exports com.torvibex.tool.wizard2.container;
    exports com.torvibex.tool.wizard2.tree;
    exports com.torvibex.tool.worker;

    // A package may belong to one module only, so com.torvibex.lib.io cannot also live in another
    // module on the module path.
    exports com.torvibex.lib.io;
}
