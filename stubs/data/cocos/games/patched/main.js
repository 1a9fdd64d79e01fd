// Entry file of the patched game.
cc.game.onStart = function () {
    cc.log("patched game started");
};
cc.game.run();
