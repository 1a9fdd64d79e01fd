// Entry file of the broken game.
cc.game.onStart = function () {
    cc.log("broken game started");
};
cc.game.run();
