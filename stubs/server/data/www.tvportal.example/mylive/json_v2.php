{"type":[{"id":"2011","name":"我的频道"}],"live":[{"num":1,"name":"家庭频道","urllist":"http://tv.example/live/cctv3.m3u8","itemid":"2011"}]}
