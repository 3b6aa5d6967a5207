/* The page functions that the app calls: each shows what it received. */
function show(name, args) {
	var line = document.createElement('div');
	line.textContent = name + '(' + Array.prototype.map.call(args, function (a) {
		return JSON.stringify(a);
	}).join(', ') + ')';
	document.getElementById('log').appendChild(line);
}
function shower(name) {
	return function () { show(name, arguments); };
}
var config = {
	initClient: function () {
		show('config.initClient', arguments);
		ssdObj.snsLogin();
	}
};
var birdbiz = {
	game: { servers: shower('birdbiz.game.servers'), menu: shower('birdbiz.game.menu'), version: shower('birdbiz.game.version') },
	user: {
		detail: shower('birdbiz.user.detail'),
		head: function (url) {
			show('birdbiz.user.head', arguments);
			document.getElementById('head').src = url;
		}
	},
	feed: { success: shower('birdbiz.feed.success') }
};
var birdapi = { cbsuccess: shower('birdapi.cbsuccess'), cberror: shower('birdapi.cberror') };
var game = { initdata: shower('game.initdata') };
